// Local stand-in for the Zendesk SDK (not the SDK): string helpers of com.zendesk.util.
package com.zendesk.util;

import java.util.List;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for a string with at least one non-whitespace character. */
    public static boolean hasLength(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** "a,b,c" for [a, b, c]; "" for null or empty. */
    public static String toCsvString(List<String> items) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                if (item == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }
}
