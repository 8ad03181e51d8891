package solredor.MobileVoip.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: the real TabHost, which starts each tab's activity.
 */
@Implements(TabHost.class)
public class ShadowHostTabHost extends ShadowViewGroup {
    /**
     * The real TabSpec.
     */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowHostTabSpec {
    }
}
