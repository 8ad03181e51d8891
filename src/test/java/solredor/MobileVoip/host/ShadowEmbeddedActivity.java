/*
 * Replaces Robolectric's Activity shadow so that activities embedded in tabs or groups behave as
 * on a device. getParent falls back to the activity's own mParent field when the base shadow
 * reports no parent. finish hands the activity to its parent's finishFromChild, so the group
 * decides what happens next.
 */
package solredor.MobileVoip.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: an activity embedded in a tab or group has its real parent, and finishing it goes
 * through the parent, as on a device.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
    @RealObject
    private Activity realActivity;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        // mParent is set when the activity is embedded and is null for top-level activities, so a
        // null result means there is no parent.
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }

    @Implementation
    @Override
    protected void finish() {
        Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
        // Top-level activities have no mParent and finish through the normal shadow path.
        if (parent != null) {
            parent.finishFromChild(realActivity);
        } else {
            super.finish();
        }
    }
}
