/*
 * Collects build-wide settings as static constants: service endpoints, client identifiers, content
 * provider authorities, feature switches and the country and locale defaults, plus two helpers
 * that read a string resource and build a composer intent. The static initializer runs once, when
 * the class is first used; it logs a verbose line and assigns the default language.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.util.Logger;
import com.telmex.R;

public class BuildConstants {

    public static final String SUPPORT_EMAIL = "support@mail.example";

    public static final String O_AUTH_APP_ID = "YOUR_OAUTH_APP_ID";
    public static final String O_AUTH_APP_ID_OUTLOOK = "YOUR_OUTLOOK_OAUTH_APP_ID";

    /**
     * These switches and the strings below are compile-time constants, so Java copies their values
     * into every class that reads them; changing one means recompiling those classes too.
     */
    public static final boolean IS_TELMEX_BUILD = true;
    
    public static final boolean IS_ACCES_M2W_CLOUD = true;

    public static final boolean IS_ALL_FILTER_MODE = false;

    public static final boolean IS_ALLOW_LOGIN = false;
    public static final String RESTAPI = "https://api.mailsync.example/restapiv8";
    public static final String IMAPRESTAPI = "https://api.mailsync.example/imaprestapiv8/imap";
    public static final String SYNCAPI = "https://api.mailsync.example/syncrestapiv8";

    public static final String DATE_STORE_RELEASE = "10-04-2017";
    /**
     * A blank final, so it must be assigned exactly once, which the static block at the end of the
     * class does with SPANISH.
     */
    public static final AppPreferences2.Language DEFAULT_VALUE_SET_LANGUAGE;

    public static final String COMPANY_NAME = "EXAMPLE MAIL";
    public static final String PREFIX_DEVICE_ID = "inf-";
    /**
     * TimeFormatUtils compares this with the current locale's country and, on a match, takes month
     * names from Locale.ENGLISH.
     */
    public static final String COUNTRY = "MX";

    public static final String LOCALE = "es";
    public static final String VERSION_FOR_SERVER = "4";

    public static final String SAMPLE_GROUP_NAME = "Example Mail";

    public static final String DATA_BASE_AUTHORITY = "com.telmex.ContentProviders.DataBaseContentProvider";
    public static final String APP_SETTINGS_AUTHORITY = "com.telmex.ContentProviders.AppSettingsContentProvider";
    public static final String USER_SETTINGS_AUTHORITY = "com.telmex.ContentProviders.UserSettingsContentProvider";
    public static final String ACCOUNT_TYPE = "com.telmex";

    public static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";

    public static final String MEDIA_FILE_CONTRACT_AUTHORITY = "com.telmex.content.media";
    public static final String MEDIA_FILE_CONTRACT_CONTENT_TYPE = "/vnd.com.telmex.content.media";
    public static final String MEDIA_FILE_CONTRACT_MEDIA_COLUMNS_CONTENT_ITEM_TYPE = "/vnd.com.telmex.content.media_files";
    public static final String MEDIA_FILE_CONTRACT_MEDIA_COLUMNS_CONTENT_TYPE = "/vnd.com.telmex.content.media_files";
    public static final String OUTLOOK_CLIENT_ID = "YOUR_OUTLOOK_CLIENT_ID";

    /** Help center and support requests (the Zendesk SDK's settings). */
    public static final String ZENDESK_URL = "https://support.mailsync.example";
    public static final String ZENDESK_APP_ID = "YOUR_ZENDESK_APP_ID";
    public static final String ZENDESK_CLIENT_ID = "YOUR_ZENDESK_CLIENT_ID";

    /**
     * Returns the localized label of the unread quick-view filter, in the language of the given
     * context's resources.
     */
    public static String getUnreadSceleton(Context context) {
        String unreadSceleton = context.getString(R.string.quickview_filter_unread);
        return unreadSceleton;
    }

    /**
     * Passes only the context to ComposerActivity.createComposerIntent; no recipient or subject is
     * set here.
     */
    public static Intent prepareContactUsIntent(Context context) {
        return ComposerActivity.createComposerIntent(context);
    }

    static {
        Logger.logVerbose("dev", "IS_TELMEX_BUILD");
        DEFAULT_VALUE_SET_LANGUAGE = AppPreferences2.Language.SPANISH;
    }
}
