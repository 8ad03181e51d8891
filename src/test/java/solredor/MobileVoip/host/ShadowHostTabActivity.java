package solredor.MobileVoip.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Host part: the real TabActivity.
 */
@Implements(TabActivity.class)
public class ShadowHostTabActivity extends ShadowHostActivityGroup {
}
