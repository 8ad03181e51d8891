package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push messaging service (its server can't be had here): the app's subclass
 * gets onNewToken when a token is issued.
 */
public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is always null here; Firebase's service returns its own binder.
        return null;
    }
}
