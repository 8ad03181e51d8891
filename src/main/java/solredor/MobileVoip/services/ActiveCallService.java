/*
 * A bound service that does no work of its own. Binding returns a local binder whose getService
 * hands back this same instance, which only works for clients in the same process.
 */
package solredor.MobileVoip.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the app running while the call screen is bound to it.
 */
public class ActiveCallService extends Service {
    public class LocalBinder extends Binder {
        public ActiveCallService getService() {
            return ActiveCallService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
