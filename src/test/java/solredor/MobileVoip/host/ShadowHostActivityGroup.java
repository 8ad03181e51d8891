package solredor.MobileVoip.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Host part: the real ActivityGroup, with the embedded-activity shadow above it.
 */
@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowEmbeddedActivity {
}
