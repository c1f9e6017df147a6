package com.norlatra.util;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Which locale applies where: the app's own language (set from the settings on every screen by
 * LanquageWrapper) and the device's.
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The locale the app shows text and dates in. LanquageWrapper makes the chosen app language
     * the process default when a screen starts.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * The device's own locale, whatever language the app is set to.
     */
    public static Locale getSystemLocale() {
        android.content.res.Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * The language code of the device locale, such as "es", in the form
     * AppPreferences2.Language.getLocale() gives.
     */
    public static String getCurrentLocale() {
        return getSystemLocale().getLanguage();
    }
}
