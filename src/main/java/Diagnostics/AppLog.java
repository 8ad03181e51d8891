/*
 * Static helpers that pass a tag and message straight to android.util.Log at the level each name
 * gives; the overloads taking a Throwable hand it on, so its stack trace is logged with the
 * message.
 */
package Diagnostics;

import android.util.Log;

/**
 * The app's log, written through android.util.Log under the caller's tag.
 */
public class AppLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
