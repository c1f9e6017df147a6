package com.norlatra.Wrappers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Context wrapper that makes the app language from the settings the locale of a component.
 * Activities and services call wrap() from attachBaseContext, so strings, formats and the layout
 * direction of that component follow the chosen language instead of the device one.
 */
public class LanquageWrapper extends ContextWrapper {

    public LanquageWrapper(Context base) {
        super(base);
    }

    /**
     * Returns a wrapper around a configuration context of {@code context} whose locale is
     * {@code newLocale}. A null locale leaves the configuration as it is. The process default
     * locale is set as well, so String.format and date formats agree with the resources.
     */
    public static ContextWrapper wrap(Context context, Locale newLocale) {
        if (newLocale == null) {
            return new LanquageWrapper(context);
        }

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale.setDefault(newLocale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(newLocale);
        }
        configuration.setLayoutDirection(newLocale);

        Context localizedContext = context.createConfigurationContext(configuration);
        return new LanquageWrapper(localizedContext);
    }
}
