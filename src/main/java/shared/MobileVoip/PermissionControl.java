/*
 * Answers the SMS permission checks from the label's allowed_features string array, which is read
 * once when the control is created. A permission is allowed when its enum name appears in that
 * array.
 */
package shared.MobileVoip;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.sms.SmsPermissions;
import solredor.MobileVoip.R;

/**
 * The features the label allows, as its resource array lists them.
 */
public class PermissionControl implements SmsPermissions {
    private final List<String> mAllowed;

    public PermissionControl(Context context) {
        mAllowed = Arrays.asList(context.getResources().getStringArray(R.array.allowed_features));
    }

    public boolean isAllowed(Permission permission) {
        return mAllowed.contains(permission.name());
    }
}
