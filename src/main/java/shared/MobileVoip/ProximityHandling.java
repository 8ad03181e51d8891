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
        if (event == null || event.values == null || event.values.length == 0) {
            return EAction.NoChange;
        }
        float range = event.sensor != null ? event.sensor.getMaximumRange() : 5f;
        return event.values[0] < range ? EAction.Hide : EAction.Show;
    }
}
