package com.zendesk.sdk.network.impl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import com.zendesk.util.StringUtils;

/**
 * Builds a language code, followed by the country where present, for a locale,
 * replacing some language codes with their aliases.
 */
class LocaleResolver {

    /**
     * Keys are codes as Locale.getLanguage returns them. A match is replaced by its value in the
     * result.
     */
    private static final Map<String, String> languageAliases = new HashMap<>();

    static {
        languageAliases.put("iw", "he");
        languageAliases.put("nb", "no");
        languageAliases.put("in", "id");
        languageAliases.put("ji", "yi");
    }

    String toLocaleCode(final Locale locale) {
        Locale safeLocale = locale;
        // A null locale, or one whose language fails StringUtils.hasLength, falls back to Locale.getDefault().
        if (safeLocale == null || !StringUtils.hasLength(safeLocale.getLanguage())) {
            safeLocale = Locale.getDefault();
        }

        final String localeCode = languageAliases.get(safeLocale.getLanguage());
        // The alias is used only when it passes StringUtils.hasLength. Otherwise the locale's own language is
        // used.
        final StringBuilder builder = new StringBuilder(
                !StringUtils.hasLength(localeCode) ? safeLocale.getLanguage() : localeCode);
        // The country is appended only when it passes StringUtils.hasLength. If it accepts "iw", "he" and "IL",
        // language "iw" with country "IL" gives "he-IL". With no country it gives "he".
        if (StringUtils.hasLength(safeLocale.getCountry())) {
            builder.append("-");
            builder.append(safeLocale.getCountry());
        }
        return builder.toString();
    }
}
