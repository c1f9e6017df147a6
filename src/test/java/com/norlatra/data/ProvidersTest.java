package com.norlatra.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.AppSettingsContentProvider;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.ContentProviders.MediaFilesContentProvider;
import com.norlatra.ContentProviders.UserSettingsContentProvider;
import com.norlatra.Model.MailItem;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.testutil.AppProcess;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The content providers answer under the authorities of BuildConstants with what the app
 * stores through its wrappers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private String providerOf(String authority) {
        return context.getPackageManager().resolveContentProvider(authority, 0).name;
    }

    private int count(String authority, String path, String selection, String... args) {
        try (Cursor cursor = resolver.query(Uri.parse("content://" + authority + "/" + path), null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    /** A settings provider's answer: one row, one column. */
    private String setting(String authority, String path) {
        try (Cursor cursor = resolver.query(Uri.parse("content://" + authority + "/" + path), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void providersServeWhatTheAppStoresUnderTheAuthoritiesOfBuildConstants() {
        AppProcess.start();
        assertEquals(DataBaseContentProvider.class.getName(), providerOf(BuildConstants.DATA_BASE_AUTHORITY));
        assertEquals(AppSettingsContentProvider.class.getName(), providerOf(BuildConstants.APP_SETTINGS_AUTHORITY));
        assertEquals(UserSettingsContentProvider.class.getName(), providerOf(BuildConstants.USER_SETTINGS_AUTHORITY));
        String photos = BuildConstants.MEDIA_FILE_CONTRACT_AUTHORITY + ".photo";
        assertEquals(MediaFilesContentProvider.class.getName(), providerOf(photos));

        // Signing in stores the account and its folders in the database, the push id in the app settings.
        server.state().addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        assertEquals(1, count(BuildConstants.DATA_BASE_AUTHORITY, "user", "USEREMAIL=?", Mailbox.EMAIL));
        assertEquals(1, count(BuildConstants.DATA_BASE_AUTHORITY, "folder", "FOLDER_NAME=?", "Inbox"));
        assertEquals("push-id-1", setting(BuildConstants.APP_SETTINGS_AUTHORITY, "gcm_device_id"));

        // A user setting and a synced file go through their providers as well.
        M2WUserSettingsWrapper.setIsPrefetchEmails(context, false);
        assertEquals("0", setting(BuildConstants.USER_SETTINGS_AUTHORITY, "prefetch_emails"));
        MailItem photo = new MailItem("beach.jpg", "http://files/1", "1", "", "/sdcard/Pictures/beach.jpg", 1L, 1L, 3L,
                "Mobile Uploads", "image/jpeg", "Mobile Uploads", "F1");
        photo.setOwnerAccount(Mailbox.EMAIL);
        new MediaFileDBWrapper().insertOrReplace(photo);
        assertEquals(1, count(photos, "mediaFiles", "FILE_ID=? AND OWNER_ACCOUNT=?", "F1", Mailbox.EMAIL));
    }
}
