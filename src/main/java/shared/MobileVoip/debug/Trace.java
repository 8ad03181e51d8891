/*
 * Logs at info level, under the app's tag, that the VoIP core finished initializing, through one
 * shared instance.
 */
package shared.MobileVoip.debug;

import android.util.Log;

/**
 * Marks the points of the start-up in the log.
 */
public class Trace {
    private static final Trace instance = new Trace();

    public static Trace getInstance() {
        return instance;
    }

    public void VccbInitialized() {
        Log.i("MobileVoip", "VoIP core initialized");
    }
}
