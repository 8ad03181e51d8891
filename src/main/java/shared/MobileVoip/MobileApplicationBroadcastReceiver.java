/*
 * Adapts Android's BroadcastReceiver to a BroadcastSubscription. Each received intent goes to the
 * subscription's dispatch, which calls the receivers added for its action; the context is not
 * used.
 */
package shared.MobileVoip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each broadcast of a subscription to the receivers added for its action.
 */
public class MobileApplicationBroadcastReceiver extends BroadcastReceiver {
    public interface IntentReceiver {
        void receive(Intent intent);
    }

    private final BroadcastSubscription mSubscription;

    public MobileApplicationBroadcastReceiver(BroadcastSubscription subscription) {
        mSubscription = subscription;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mSubscription.dispatch(intent);
    }
}
