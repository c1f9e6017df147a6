// Local stand-in for the Zendesk SDK (not the SDK): its logger, writing to android.util.Log.
package lib.core.logging;

import android.util.Log;

import java.util.Locale;

public final class Logger {

    private Logger() {
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(Locale.US, message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void i(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void error(String tag, String message, Throwable throwable, Object... args) {
        Log.e(tag, format(message, args), throwable);
    }
}
