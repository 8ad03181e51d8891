/*
 * Maps a proximity sensor event to a screen action.
 */
package shared.MobileVoip;

import android.hardware.SensorEvent;

/**
 * Tells from a proximity reading whether the screen is to be hidden: it is while something is
 * nearer than the sensor's range, as an ear during a call.
 */
public class ProximityHandling {
    public enum EAction {
        Hide,
        Show,
        NoChange
    }

    public static EAction HideMe(SensorEvent event) {
        // An event without values gives NoChange. For example, with a maximum range of 5, a
        // reading of 0 hides the screen and a reading of 5 shows it.
        if (event.values.length == 0) {
            return EAction.NoChange;
        }
        return event.values[0] < event.sensor.getMaximumRange() ? EAction.Hide : EAction.Show;
    }
}
