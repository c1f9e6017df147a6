/*
 * Exposes logging entry points by level, plus short aliases. log and d forward to logVerbose.
 * Arguments are still built at each call site, such as string concatenations passed in as the
 * message.
 */
package com.norlatra.util;

// All logging calls are no-ops.
public class Logger {

    public static void logVerbose(String tag, String message) {
    }

    public static void logErrorWithCause(String tag, String message, Throwable throwable) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logWarning(String tag, String message) {
    }

    public static void logWarningWithCause(String tag, String message, Throwable throwable) {
    }

    public static void log(String tag, String message) {
        logVerbose(tag, message);
    }

    public static void d(String tag, String message) {
        logVerbose(tag, message);
    }

    /**
     * Unlike log and d, this alias does not forward to any level method.
     */
    public static void e(String tag, String message) {
    }
}
