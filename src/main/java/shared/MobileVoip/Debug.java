/*
 * Writes trace lines to the Android log under one tag. Entry and exit marks go out at verbose
 * level and name the calling method; formatted messages go out at debug level, prefixed with the
 * source's simple class name.
 */
package shared.MobileVoip;

import android.util.Log;

/**
 * Trace output of the app, at debug level under the tag "MobileVoip".
 */
public class Debug {
    private static final String TAG = "MobileVoip";

    public static void EnterFunction() {
        Log.v(TAG, "enter " + caller());
    }

    public static void ExitFunction() {
        Log.v(TAG, "exit " + caller());
    }

    public static void Trace(Object source, String format, Object... args) {
        Log.d(TAG, source.getClass().getSimpleName() + ": " + String.format(format, args));
    }

    public static void Trace(String text) {
        Log.d(TAG, text);
    }

    private static String caller() {
        // Index 2 skips caller() itself and EnterFunction or ExitFunction, leaving the method that
        // called them.
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName() + "." + e.getMethodName();
    }
}
