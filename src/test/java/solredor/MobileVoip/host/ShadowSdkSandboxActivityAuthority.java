/*
 * Under Robolectric, this shadow puts its own static isSdkSandboxActivityIntent check in place of
 * the framework's, and it answers false whatever context and intent it is given.
 */
package solredor.MobileVoip.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: no activity of this app is an SDK sandbox activity (the SDK 35 check fails otherwise).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    /**
     * Robolectric calls this method instead of the framework's one; neither argument is read.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
