/*
 * Receives each new push token from Firebase Messaging, logs it, and starts
 * NotificationRegistration so the token is fetched and stored again. A failure to start the
 * service is logged as a warning and otherwise ignored.
 */
package solredor.MobileVoip.NonWidgets;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import Diagnostics.AppLog;

public class NotificationTokenUpdateListener extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLog.debug("NEW_TOKEN",token);
        try {
            Intent registrationEv = new Intent(this, NotificationRegistration.class);
            startService(registrationEv);
        } catch(Exception e) {
            AppLog.warning("Connectivity", "Exception occured: "+e.getMessage());
        }
    }
}
