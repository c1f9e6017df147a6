package com.norlatra.ToolsAndConstants;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Format checks for what the user types as an address, a domain or a password.
 */
public class EmailUtils {

    private EmailUtils() {
    }

    /**
     * True for a single address such as "user@example.com"; surrounding spaces are ignored, and
     * null or empty text is not valid.
     */
    public static boolean isValidEmail(CharSequence email) {
        if (email == null) {
            return false;
        }
        String trimmed = email.toString().trim();
        return !trimmed.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(trimmed).matches();
    }

    /**
     * True for a domain such as "example.com", written with or without a leading "@". An address
     * with a local part is not a domain.
     */
    public static boolean isValidDomain(CharSequence domain) {
        if (domain == null) {
            return false;
        }
        String trimmed = domain.toString().trim();
        if (trimmed.startsWith("@")) {
            trimmed = trimmed.substring(1);
        }
        return !trimmed.isEmpty() && trimmed.indexOf('@') < 0 && trimmed.indexOf('.') > 0
                && Patterns.DOMAIN_NAME.matcher(trimmed).matches();
    }

    /**
     * Any non-empty password is accepted; the server decides whether it is right.
     */
    public static boolean isValidPassword(CharSequence password) {
        return !TextUtils.isEmpty(password);
    }
}
