/*
 * Static helpers shared across the app: network and SIM checks, styled toasts, locale switching,
 * size and quota text, HTML parsing, attachment colors and sender visuals. Sender visuals run
 * through getDomainType, which maps an address to a numeric code, then getDomainIconRes, which
 * turns that code into a drawable through the EmailDomain lookup or two special codes. getInitials
 * derives letters for a sender from a display name or an address. Several helpers read the
 * application context held by Mail2WorldApplication, so setAppLanguage, which replaces that
 * context, changes their later resource lookups. generateLocalId keeps its only shared state in an
 * atomic counter.
 */
package com.norlatra.ToolsAndConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Instrumented
public class AppUtils {

    /**
     * True only when an active network exists and its type is Wi-Fi; with no active network, or on
     * mobile or ethernet data, it returns false.
     */
    public static boolean isWifiConnected(Context mContext) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isWiFi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        return isWiFi;
    }



    /**
     * Takes the text after the first comma-and-space, e.g. "Doe, Jane" gives "Jane". When no ", "
     * is present indexOf gives -1, so the start becomes 1 and only the first character is dropped.
     */
    public static String getAfterComma(String name) {
        return name.substring(name.indexOf(", ") + 2, name.length());
    }

    /**
     * Takes the text before the first comma, e.g. "Doe, Jane" gives "Doe"; a name with no comma
     * passes -1 to substring, which throws StringIndexOutOfBoundsException.
     */
    public static String getBeforeComma(String name) {
        return name.substring(0, name.indexOf(","));
    }


    /**
     * Resolves the string resource, then builds and shows the styled toast through
     * makeCustomToast.
     */
    public static Toast makeToastFromResId(Context context, int textId, int length) {
        String text = context.getString(textId);
        return makeCustomToast(context, text, length);
    }

    /**
     * Builds a toast whose custom view is a TextView with the toast drawable, white text and the
     * app's toast text size, shows it at once and returns it, so callers get a toast that is
     * already visible and can cancel it.
     */
    public static Toast makeCustomToast(Context context, String text, int length) {


        Toast toast = Toast.makeText(context, text, length);

        // From target SDK 30 a text toast has no view of its own (getView() is null).
        if (toast.getView() != null) toast.getView().setBackground(ContextCompat.getDrawable(context, R.drawable.toast));

        TextView tv = new TextView(context);
        tv.setBackground(ContextCompat.getDrawable(context, R.drawable.toast));
        tv.setText(text);
        // getDimension already returns pixels for the current density, so the size is applied as
        // raw pixels rather than being scaled a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.toastm_text_size));
        tv.setTextColor(Color.WHITE);
        // setView swaps in the TextView, so its styling is what the user sees.
        toast.setView(tv);

        toast.show();

        return toast;
    }

    public static Boolean nullToFalse(Boolean var) {
        return var == null ? false : var;
    }

    public static Long nullToZero(Long var) {
        return var == null ? 0 : var;
    }

    /**
     * Registers a receiver of the app's own broadcasts: not exported where the system asks for
     * that choice (Android 13 on).
     */
    public static void registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * cancel(true) also interrupts the worker thread if the task is running; a null task is
     * ignored, so callers can cancel a task that was never started.
     */
    public static void cancelTask(AsyncTask asyncTask) {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }


    /**
     * Switches the app's locale: builds a Locale from the language and optional country (a null
     * country gives a language-only locale), writes it into the resources' configuration and the
     * JVM default, sets the matching layout direction, and stores a context built from that
     * configuration as the application context. Example: ("ar", null) gives locale ar with a
     * right-to-left layout direction.
     */
    public static void setAppLanguage(Context ctx, String langStr, String country) {
        Resources res = ctx.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale loc = null;
        if (country == null) {
            loc = new Locale(langStr);
        } else {
            loc = new Locale(langStr, country);
        }
        conf.setLocale(loc);
        // The JVM default locale changes too, which affects locale-sensitive formatting such as
        // the decimal separator in formatBytes.
        Locale.setDefault(loc);

        Logger.logVerbose("saveLanguageSettings", "changeAppLanguage " + loc);

        // setLayoutDirection exists only from API 17, so older devices keep their current
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLayoutDirection(loc);
        }

        // The new context carries the changed configuration; helpers that read
        // Mail2WorldApplication.getAppContext afterwards resolve strings and dimensions in the new
        // language.
        Context newContext = ctx.createConfigurationContext(conf);
        Mail2WorldApplication.setAppContext(newContext);
        // The passed context's own resources are updated as well, so screens built from ctx also
        // pick up the locale.
        res.updateConfiguration(conf, dm);
    }

    /**
     * Converts dp to pixels using the screen's horizontal dots per inch divided by the 160 dpi
     * baseline: with xdpi 320, 10 dp gives round(10 × 2) = 20 px. It reads the application
     * context, so Mail2WorldApplication must hold one first.
     */
    public static int dpToPx(int dp) {
        float density = Mail2WorldApplication.getAppContext().getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }



    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // Android 7.0 added the mode flag; FROM_HTML_MODE_LEGACY keeps the same parsing as the
        // older one-argument call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Integer percentage of the mailbox used, truncated toward zero: 2 of 3 gives 66. A quota of
     * zero or below gives 0, which also avoids dividing by zero.
     */
    public static int getQuotaPercent(Member member) {
        int quotaProgress;
        if (member.getMailboxQuota() > 0)
            quotaProgress = (int) (((float) member.getMailboxUsed() / member.getMailboxQuota() * 100));
        else
            quotaProgress = 0;
        return quotaProgress;
    }

    /**
     * Returns the color for an attachment's extension. It falls back to the no_extension color for
     * a null or empty extension, for an unknown one (getExtensionColor gives 0), and for a missing
     * color resource.
     */
    public static int getAttachmentColor(Context context, String extension) {

        int extColor = ContextCompat.getColor(context, R.color.no_extension);
        try {
            if (extension != null && !extension.isEmpty()) {
                extColor = getExtensionColor(context, extension);
                if (extColor == 0)
                    extColor = ContextCompat.getColor(context, R.color.no_extension);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            extColor = ContextCompat.getColor(context, R.color.no_extension);
        }
        return extColor;
    }

    public static Long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }


    /**
     * Prefixes the Settings.Secure ANDROID_ID with "inf-"; ANDROID_ID stays fixed across app
     * restarts and changes on a factory reset.
     */
    public static String getDeviceIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return "inf-" + androidId;
    }


    /**
     * Batch size chosen by connection: 250 on Wi-Fi and 100 otherwise, including when there is no
     * network at all.
     */
    public static int getWifiBatchSize(Context context) {
        if (isWifiConnected(context))
            return 250;
        else
            return 100;
    }

    /**
     * Same rule as getWifiBatchSize: 250 on Wi-Fi, else 100.
     */
    public static int getNetworkBatchSize(Context context) {
        if (isWifiConnected(context))
            return 250;
        else
            return 100;
    }


    /**
     * Builds the quota line for an account. It is empty when the member hides quota, the default
     * quota string when the quota is 0, an unlimited string with only the used amount when the
     * quota is negative, and otherwise percent, used and total. Mailbox figures are multiplied by
     * 1024 × 1024 before formatBytes, so they are handled as megabytes: used 512 and quota 2048
     * give "25", "512.0 MB" and "2.00 GB".
     */
    public static String getQuotaText(Context context, Member member) {
        boolean isQuotaHidden = member.isQuotaHidden();
        String quotaText = "";
        if (!isQuotaHidden) {
            if (member.getMailboxQuota() != 0) {
                // The long cast comes first, so the product is computed in long; 2048 MB or more
                // would wrap past the int range otherwise.
                String usedQuota = AppUtils.formatBytes((long) member.getMailboxUsed() * 1024 * 1024);
                if (member.getMailboxQuota() > 0) {
                    String totalQuota = AppUtils.formatBytes((long) member.getMailboxQuota() * 1024 * 1024);
                    // Unlike getQuotaPercent, this rounds: 2 of 3 gives 67, not 66.
                    int quotaPercent = Math.round((float) member.getMailboxUsed() / (float) member.getMailboxQuota() * 100);
                    // Strings come from the application context rather than the passed one, so
                    // they follow the language set by setAppLanguage.
                    quotaText = Mail2WorldApplication.getAppContext().getResources().getString(R.string.formatted_quota_info_account_item_side_menu
                            , String.valueOf(quotaPercent), usedQuota, totalQuota);
                } else
                    quotaText = Mail2WorldApplication.getAppContext().getResources().getString(R.string.formatted_quota_info_unlimited_account_item_side_menu
                            , usedQuota);
            } else {
                quotaText = Mail2WorldApplication.getAppContext().getResources().getString(R.string.default_quota_info_account_item_side_menu);
            }
        }
        return quotaText;
    }

    /**
     * Human-readable size in 1024-based units: gigabytes with two decimals, megabytes and
     * kilobytes with one, and smaller values as whole bytes. Examples: 1536 gives "1.5 KB",
     * 5242880 gives "5.0 MB", and 512 gives "512 bytes".
     */
    public static String formatBytes(long bytes) {
        String.valueOf(bytes);
        // Converting to float keeps the divisions fractional; the bytes branch formats the
        // original long so that %d receives an integral type.
        float v = bytes;
        if (v >= 1073741824) {
            return String.format("%.2f GB", v / 1073741824);
        } else if (v >= 1048576) {
            return String.format("%.1f MB", v / 1048576);
        } else if (v >= 1024) {
            return String.format("%.1f KB", v / 1024);
        } else {
            return String.format("%d bytes", bytes);
        }
    }


    /**
     * Known sender domains, each pairing a numeric domain type, an icon drawable and an address
     * suffix that starts with @. Several entries share a type, and in every such case they also
     * share the drawable, so a type always yields the same icon.
     */
    public enum EmailDomain {

        AMAZON_COM(6, R.drawable.amazon_com, "@amazon.com"),
        AMAZON_CO_JP(6, R.drawable.amazon_com, "@amazon.co.jp"),

        BLOGSPOTS_COM(10, R.drawable.blogspot_com, "@blogspot.com"),
        FACEBOOK(11, R.drawable.facebookmail_com, "@facebookmail.com"),
        TWITTER(12, R.drawable.twitter_com, "@twitter.com"),
        GOOGLE_PLUS(13, R.drawable.plus_google_com, "@plus.google.com"),
        GOOGLE(14, R.drawable.google_com, "@google.com"),
        YOUTUBE(15, R.drawable.youtube_com, "@youtube.com"),
        WIKIPEDIA(16, R.drawable.wikipedia_org, "@wikipedia.org"),
        WIKIMEDIA(16, R.drawable.wikipedia_org, "@wikimedia.org"),
        LINKEDIN(5, R.drawable.linkedin_com, "@linkedin.com"),
        SRTTEL(27, R.drawable.srt_com, "@srttel.com"),
        SMARTHUB(28, R.drawable.srt_com, "@smarthub.coop"),
        E_LINKEDIN(5, R.drawable.linkedin_com, "@e.linkedin.com"),
        WORDPRESS(17, R.drawable.wordpress_com, "@wordpress.com"),
        YAHHO(18, R.drawable.yahoogroups_com, "@yahoogroups.com"),
        PRINTEREST(9, R.drawable.pinterest_com, "@pinterest.com"),
        NETFLIX(19, R.drawable.netflix_com, "@netflix.com"),
        MAIL_NETFLIX(19, R.drawable.netflix_com, "@mailer.netflix.com"),

        REDDIT(20, R.drawable.reddit_com, "@reddit.com"),
        EBAY(3, R.drawable.ebay_com, "@ebay.com"),
        EBAY_DE(3, R.drawable.ebay_com, "@ebay.de"),
        EBAY_UK(3, R.drawable.ebay_com, "@ebay.co.uk"),
        EBAY_IT(3, R.drawable.ebay_com, "@ebay.it"),
        MICROSOFT(4, R.drawable.microsoft_com, "@microsoft.com"),
        LIFE(4, R.drawable.microsoft_com, "@live.com"),
        TUMBLR(21, R.drawable.tumblr_com, "@tumblr.com"),
        PAYPAL(22, R.drawable.paypal_com, "@paypal.com"),
        APLE(8, R.drawable.apple_com, "@apple.com"),
        ITUNES(23, R.drawable.new_itunes_com, "@new.itunes.com"),
        ADOBE(24, R.drawable.adobesystems_com, "@adobesystems.com"),
        CNN(2, R.drawable.cnn_com, "@cnn.com"),
        CNF(2, R.drawable.cnn_com, "@cnf.cnn.com"),
        AMERICANEXPRESS(25, R.drawable.americanexpress_com, "@americanexpress.com"),
        TECHCRUNCH(26, R.drawable.techcrunch_com, "@techcrunch.com"),
        DELL(7, R.drawable.dell_com, "@dell.com"),
        HOME_DELL(7, R.drawable.dell_com, "@home.dell.com"),
        E_MICROSOFT(4, R.drawable.microsoft_com, "@e-mail.microsoft.com"),
        TIKTOK_COM(29, R.drawable.tiktok_com, "@tiktok.com"),
        SHOPIFY_COM(30, R.drawable.shopify_com, "@shopify.com"),
        MYSHOPIFY_COM(31, R.drawable.shopify_com, "@myshopify.com"),
        ALIEXPRESS_COM(32, R.drawable.aliexpress_com, "@aliexpress.com"),
        ALIPAY_COM(33, R.drawable.aliexpress_com, "@alipay.com"),
        CHASE_COM(34, R.drawable.chase_com, "@chase.com"),
        BANKOFAMERICA_COM(35, R.drawable.bankofamerica_com, "@bankofamerica.com"),
        ATT_COM(36, R.drawable.att_com, "@att.com"),
        OFFICE_COM(37, R.drawable.office_com, "@office.com"),
        MSN_COM(71, R.drawable.msn_com, "@msn.com"),

        SKYPE_COM(38, R.drawable.skype_com, "@skype.com"),
        XBOX_COM(39, R.drawable.xbox_com, "@xbox.com"),
        MICROSOFTSTOREEMAIL_COM(40, R.drawable.microsoftstoreemail_com, "@microsoftstoreemail.com"),
        SONYENTERTAIMENTNETWORK_COM(41, R.drawable.sonyentertainmentnetwork_com, "@sonyentertainmentnetwork.com"),
        HUFFPOST_COM(42, R.drawable.huffpost_com, "@huffpost.com"),
        BBC_COM(43, R.drawable.bbc_com, "@bbc.com"),
        TWITCH_COM(44, R.drawable.twitch_tv, "@twitch.tv"),
        EA_COM(45, R.drawable.ea_com, "@ea.com"),
        STREAMPOWERED_COM(46, R.drawable.steampowered_com, "@steampowered.com"),
        STORESTREAMPOWERED_COM(46, R.drawable.steampowered_com, "@store.steampowered.com"),

        HELPSTREAMPOWERED_COM(46, R.drawable.steampowered_com, "@help.steampowered.com"),
        SUPPORTSTREAMPOWERED_COM(46, R.drawable.steampowered_com, "@support.steampowered.com"),

        EPICGAMES_COM(47, R.drawable.epicgames_com, "@epicgames.com"),
        ACCEPICGAMES_COM(47, R.drawable.epicgames_com, "@accts.epicgames.com"),
        WALMART_COM(48, R.drawable.walmart_com, "@walmart.com"),
        TYPE_CRAIGSLIST_COM(49, R.drawable.craigslist_org, "@craigslist.org"),
        WEATHER_COM(50, R.drawable.weather_com, "@weather.com"),
        ESPN_COM(51, R.drawable.espn_com, "@espn.com"),
        TMALL_COM(52, R.drawable.tmall_com, "@tmall.com"),
        ETSY_COM(53, R.drawable.etsy_com, "@etsy.com"),
        PM6_COM(54, R.drawable.pm6_com, "@6pm.com"),
        ZAPPOS_COM(55, R.drawable.zappos_com, "@zappos.com"),
        WISH_COM(56, R.drawable.wish_com, "@wish.com"),
        UBER_COM(57, R.drawable.uber_com, "@uber.com"),
        OVERSTOCK_COM(58, R.drawable.overstock_com, "@overstock.com"),
        ZOOM_COM(59, R.drawable.zoom_us, "@zoom.us"),

        STC_COM(60, R.drawable.stc_com, "@stc.com.sa"),
        MOBILY_COM(61, R.drawable.mobily_com, "@mobily.com.sa"),
        BRITISHAIRWAYS_COM(62, R.drawable.britishairways_com, "@britishairways.com"),
        LUFTHANSA_COM(63, R.drawable.lufthansa_com, "@lufthansa.com"),
        FITBIT_COM(64, R.drawable.fitbit_com, "@fitbit.com"),
        IKEA_COM(65, R.drawable.ikea_com, "@ikea.com"),
        TRIPADVISOR_COM(66, R.drawable.tripadvisor_com, "@tripadvisor.com"),
        EXPEDIA_COM(67, R.drawable.expedia_com, "@expedia.com"),
        BOOKING_COM(68, R.drawable.booking_com, "@booking.com"),
        PRICELINE_COM(69, R.drawable.priceline_com, "@priceline.com"),
        HOTELS_COM(70, R.drawable.hotels_com, "@hotels.com");


        private int m_type = -1;
        /**
         * Lookup from type to entry, filled once when the enum class initializes; for a shared
         * type HashMap.put overwrites, so the entry declared last is the one kept, e.g. the second
         * of the two type 6 entries.
         */
        private static final Map<Integer, EmailDomain> map = new HashMap<>();

        static {
            for (EmailDomain domain : EmailDomain.values()) {
                map.put(domain.m_type, domain);
            }
        }

        private int m_DrawIcon = -1;
        private String m_DomainName = "";

        private EmailDomain(int type, int drawIcon, String domain) {
            m_type = type;
            m_DrawIcon = drawIcon;
            m_DomainName = domain;
        }

        /**
         * Returns the entry stored for the type, or null when no entry has it, e.g. for the
         * special codes 1 and 404 that getDomainType can return.
         */
        public static EmailDomain findByType(int type) {
            EmailDomain ed = null;
            if (map.containsKey(type))
                ed = map.get(type);
            return ed;
        }

        public String getDomainName() {
            return m_DomainName;
        }

        public int getIconRes() {
            return m_DrawIcon;
        }

        public int getType() {
            return m_type;
        }
    }


    /**
     * Maps a lowercased extension to a resolved color value for a fixed set of groups, and returns
     * 0 for null or unlisted extensions. The patterns hold no regex metacharacters, so matches
     * acts as an exact whole-string comparison: "docx" matches but "docs" does not. A missing
     * color resource throws Resources.NotFoundException, which getAttachmentColor catches.
     */
    public static int getExtensionColor(Context context, String extension) {
        int colorId = 0;


        if (extension != null) {
            extension = extension.toLowerCase();
            if (extension.matches("doc") || extension.matches("docx"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_doc);
            else if (extension.matches("xls") || extension.matches("xlsx"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_xls);
            else if (extension.matches("pdf"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_pdf);
            else if (extension.matches("zip") || extension.matches("rar"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_zip);
            else if (extension.matches("txt"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_txt);
            else if (extension.matches("ppt"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_ppt);
            else if (extension.matches("psd"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_psd);
            else if (extension.matches("html") || extension.matches("htm"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_html);
            else if (extension.matches("mdb"))
                colorId = ContextCompat.getColor(context, R.color.attachment_extension_mdb);
            else
                colorId = 0;
        }


        return colorId;
    }

    /**
     * Maps a sender address to a numeric domain type. It tries exact addresses first, then regular
     * expressions, then a substring scan of EmailDomain, and last the bounce senders mapped to
     * 404; 0 means no match, including for null. The first test that passes sets the type, so
     * order decides overlaps.
     */
    public static int getDomainType(String email) {
        int domainType = 0;
        if (email != null) {
            email = email.toLowerCase();
            // The address was lowercased above, so these tests ignore ASCII case. String.matches
            // must match the whole address, so a pattern ending in \\.com only catches addresses
            // that end there, while one ending in \\..+ also catches longer endings such as
            // .co.uk.
            if (email.equals("calendarnotification@outlook.com"))
                domainType = 1;
            else if (email.equals("noreply@insideicloud.icloud.com"))
                domainType = 1;
            else if (email.equals("help@srt.com"))
                domainType = 27;
            else if (email.equals("email@srt.com"))
                domainType = 27;
            else if (email.matches(".+\\.cnn\\..+"))
                domainType = 2;
            else if (email.matches(".+ebay\\..+"))
                domainType = 3;
            else if (email.matches(".+microsoft\\.com"))
                domainType = 4;
            else if (email.matches(".+amazon\\..+"))
                domainType = 6;
            else if (email.matches(".+linkedin\\..+"))
                domainType = 5;
            else if (email.matches(".+dell\\.com"))
                domainType = 7;
            else if (email.matches(".+apple\\.com"))
                domainType = 8;
            else if (email.matches(".+pinterest\\.com"))
                domainType = 9;
            else if (email.matches(".+srttel\\.com"))
                domainType = 27;
            else if (email.matches(".+smarthub\\.coop"))
                domainType = 28;
            else {
                for (EmailDomain ed : EmailDomain.values()) {
                    if (email.contains(ed.getDomainName())) {
                        domainType = ed.getType();
                        break;
                    }
                }
                // Bounce senders get 404 only when no domain entry matched, so a bounce address at
                // a listed domain keeps that domain's type.
                if ((domainType == 0) && email.contains("mailer-daemon@"))
                    domainType = 404;
                if ((domainType == 0) && email.contains("postmaster@"))
                    domainType = 404;


            }
        }
        return domainType;
    }


    public static String nullToEmpty(String var) {
        return (var == null ? "" : var);
    }


    /**
     * Picks the name for initials in this order: the mail item's display name, then the message
     * sender name, then none. With none, getInitials falls back to the first letter of the display
     * email.
     */
    public static String getDisplayInitials(MailItem mailItem, Message message) {
        String initials = ("");
        if (!TextUtils.isEmpty(mailItem.getDisplayName())) {
            initials = getInitials(mailItem.getDisplayName(), message.getDisplayEmail());
        } else if (!TextUtils.isEmpty(message.getFromName())) {
            initials = getInitials(message.getFromName(), message.getDisplayEmail());
        } else {
            initials = getInitials("", message.getDisplayEmail());
        }

        return initials;
    }

    /**
     * Derives up to two uppercase initials by stripping the listed punctuation and symbols,
     * splitting on spaces and taking the first letter of each of the first two parts. Example:
     * "mary-ann o'neil" becomes "maryann oneil" and gives "MO". A single part gives one letter.
     * When nothing is left, the uppercased first character of the email is used, and with no email
     * the result is empty. displayName must not be null.
     */
    public static String getInitials(String displayName, String email) {
        String initials = ("");
        displayName = displayName.replaceAll("[!@#$%^&*()_+=:;'\"|/?.,<>№{}\\[\\]¶§±®©▲▼◄►▶◢◥◤◥▸▴▾◀◂`~-]", "");
        displayName = displayName.trim();
        if (!displayName.isEmpty()) {
            String firstInitial = ("");
            String secondInitial = ("");
            // Double spaces are collapsed pairwise, so a longer run can still leave an empty part;
            // the length checks below make such a part add no letter.
            String nameStr = displayName.trim().replaceAll("  ", " ");
            String[] nameParts = nameStr.split(" ");

            if (nameParts.length > 1) {
                if (nameParts[0].length() > 0)
                    firstInitial = nameParts[0].substring(0, 1).toUpperCase();

                if (nameParts[1].length() > 0)
                    secondInitial = nameParts[1].substring(0, 1).toUpperCase();
                // A second check for characters the strip above leaves in place, such as € or a
                // backslash; contains("") is true, so an empty initial stays empty.
                String symbols = "~!@©#$%^&*()_+{}|:\"<>?``€[]\\;',./";
                if (symbols.contains(firstInitial))
                    firstInitial = "";
                if (symbols.contains(secondInitial))
                    secondInitial = "";

                initials = firstInitial + secondInitial;
            } else {
                // displayName is non-empty after trimming, so taking its first character is in
                // range.
                firstInitial = displayName.substring(0, 1).toUpperCase();
                String symbols = "~!@©#$%^&*()_+{}|:\"<>?``€[]\\;',./";
                if (symbols.contains(firstInitial))
                    firstInitial = "";
                initials = firstInitial;
            }
        }
        if (initials.isEmpty() && email != null && !email.isEmpty()) {
            initials = email.substring(0, 1).toUpperCase();
        }
        return initials;
    }

    /**
     * Joins first and last name with a space and reuses getInitials, so "ana" and "ruiz" give
     * "AR". An empty last name trims away to one part and gives one initial.
     */
    public static String getFullNameInitials(String firstName, String lastName, String email) {
        //first+last name
        return getInitials(firstName + " " + lastName, email);
    }

    /**
     * Returns a drawable for the sender's domain, or -1 when getDomainType finds none: 404 maps to
     * the postmaster icon, 1 to the calendar icon, and any other code to its EmailDomain icon.
     */
    public static int getDomainIconRes(Context context, String emailAddress) {
        int iconId = -1;

        int domainType = getDomainType(emailAddress);
        if (domainType != 0) {
            // Every other code getDomainType can return has an EmailDomain entry, so emailDomain
            // is non-null on the last branch; for the two special codes its null result goes
            // unused.
            EmailDomain emailDomain = EmailDomain.findByType(domainType);
            if (domainType == 404)
                iconId = R.drawable.postmaster;
            else if (domainType == 1)
                iconId = R.drawable.calendar;
            else
                iconId = emailDomain.getIconRes();
        }
        return iconId;
    }

    /**
     * Starts a service from the application context. On Android 8.0 and later startService throws
     * IllegalStateException while the app may not start background services; that case is
     * swallowed here, so the intent is simply not delivered.
     */
    public static void startServiceSafely(Intent intent) {
        try {
            Mail2WorldApplication.getAppContext().startService(intent);
        } catch (IllegalStateException e) {
            Logger.logVerbose("", "");
        }
    }

    /**
     * Finds the MediaStore files row whose data path matches the given path and returns its
     * content URI on the external volume. The path is used as a LIKE pattern, so % and _ in it act
     * as wildcards. With no match, or with a null cursor, id stays 0 and the URI ends in /0.
     */
    public static Uri getMediaUriByPath(String path) {

        Uri mediaUri = null;
        long id = 0;
        Uri filesUri = MediaStore.Files.getContentUri("external");
        String[] select = new String[]{MediaStore.Files.FileColumns._ID};
        Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(filesUri, select, MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex(select[0]));
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null)
            cursor.close();
        mediaUri = Uri.parse(filesUri.toString() + '/' + id);
        return mediaUri;
    }



    /**
     * A null view is ignored; the token comes from the view's window, so the view must be attached
     * for the keyboard to close.
     */
    public static void hideKeyboard(View v, Context c) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * True only for the Arabic and Hebrew settings, as read through M2WUserSettingsWrapper.
     */
    public static boolean isRightToLeftLanguage(Context context) {
        return M2WUserSettingsWrapper.getAppLanguage(context) == AppPreferences2.Language.ARABIC ||
                M2WUserSettingsWrapper.getAppLanguage(context) == AppPreferences2.Language.HEBREW;
    }


    /**
     * False when the telephony service is unavailable or the SIM is in any state other than ready,
     * such as absent or locked.
     */
    public static boolean isSimReady(Context context) {
        boolean simReady = false;
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null && telMgr.getSimState() == TelephonyManager.SIM_STATE_READY)
            simReady = true;
        return simReady;

    }

    /**
     * A local id for an item made on this device before the server gives it one: the current
     * time in milliseconds, raised past the last id given when needed, so ids made later are larger.
     */
    public static long generateLocalId() {
        // Compare-and-set loop: each caller proposes the larger of the clock and last + 1, and
        // retries if another thread changed the counter first. Example: last 1000 with clock 1000
        // gives 1001, and clock 2000 gives 2000. The counter starts at 0 in each process, so ids
        // increase only within one run.
        while (true) {
            long last = lastLocalId.get();
            long next = Math.max(System.currentTimeMillis(), last + 1);
            if (lastLocalId.compareAndSet(last, next))
                return next;
        }
    }

    /**
     * Holds the last id handed out, shared by every thread in the process.
     */
    private static final AtomicLong lastLocalId = new AtomicLong();

    /**
     * The pixel size of a dimension resource; 0 (no resource) gives 0.
     */
    public static int getDimensionPx(int dimenResId) {
        if (dimenResId == 0) {
            return 0;
        }
        // getDimensionPixelSize rounds to whole pixels and returns at least 1 for a non-zero size.
        return Mail2WorldApplication.getAppContext().getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * The icon shown for an address's mail domain; the same as getDomainIconRes.
     */
    public static int getEmailColor(Context context, String emailAddress) {
        return getDomainIconRes(context, emailAddress);
    }

    /**
     * Shows the app's styled toast; the same as makeCustomToast.
     */
    public static Toast showToast(Context context, String text, int length) {
        return makeCustomToast(context, text, length);
    }

    /**
     * Hands a cancelable-operation command to its service; the same as startServiceSafely.
     */
    public static void startOperation(Intent intent) {
        startServiceSafely(intent);
    }
}
