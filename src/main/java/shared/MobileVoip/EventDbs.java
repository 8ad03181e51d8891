/*
 * Writes application events to the Android log at info level, prefixed with their type, through
 * one shared instance.
 */
package shared.MobileVoip;

import android.util.Log;

/**
 * The app's event log: each event is logged with its type.
 */
public class EventDbs {
    public enum EventType {
        Application
    }

    public static final EventDbs instance = new EventDbs();

    public void Add(EventType type, String text) {
        Log.i("EventDbs", type + ": " + text);
    }
}
