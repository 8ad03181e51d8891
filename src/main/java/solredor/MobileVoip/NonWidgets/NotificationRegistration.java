/*
 * Runs as a queued background service that asks Firebase Instance ID for the device push token and
 * records it. onHandleIntent starts the asynchronous lookup. When the task completes, the listener
 * takes the token out of the result and stores it in the user account and in the application
 * settings under the PushToken key while holding the CLock, then passes it to subscribeTopics,
 * which only logs it. Failures at each stage are logged and swallowed, so starting the service
 * never throws back to its caller.
 */
package solredor.MobileVoip.NonWidgets;

import GarleLin.CLock;
import GarleLin.UserAccount.UserAccount;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import Diagnostics.AppLog;

import shared.MobileVoip.MobileApplication;

public class NotificationRegistration extends IntentService {

    // Static
    private static final String[] topics = {"global", "url"};

    // "Ctor"

    public NotificationRegistration() {
        // The name given to IntentService labels the worker thread on which onHandleIntent runs.
        super("RegIntentService");
    }

    /**
     * Method to fetch the push token and then store it
     */
    private void fetchPushToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener() {
            /*
             * Called when this task is complete.
             *
             * @param task The task that is completed.
             */
            @Override
            public void onComplete(Task task) {



                // A failed lookup is logged with its exception and nothing is written, so any
                // token saved earlier stays in place.
                if (!task.isSuccessful()) {
                    AppLog.exception("RegIntentService", "getInstanceId failed", task.getException());
                    return;
                }

                try {
                    // Obtain an ID token.
                    synchronized ("RegIntentService") {
                        // getResult is reached only for a successful task; the cast is needed
                        // because the listener and Task are raw-typed, so the result comes back as
                        // Object.
                        InstanceIdResult instanceIdResult = (InstanceIdResult) task.getResult();
                        String pushToken = instanceIdResult.getToken();

                        AppLog.debug("RegIntentService", "GCM Registration Token: " + pushToken);

                        // Storing comes before the topic step, so the token is already saved by
                        // the time subscribeTopics logs it.
                        storePushToken(pushToken);
                        subscribeTopics(pushToken);
                    }
                } catch (Exception e) {
                    AppLog.error("RegIntentService", "Failed to get the PushToken. Exception: ", e);
                }
            }
        });
    }

    /**
     * Store the push token in the user account and in the application settings
     * @param pushToken The push token
     */
    private void storePushToken(String pushToken) {
        AppLog.debug("RegIntentService", "Store the PushToken: " + pushToken);
        // The package name goes to the account as the application name next to the token.
        String appName = getApplication().getPackageName();

        CLock l = CLock.getInstance();
        // The CLock is held across both writes and released in finally, so the lock is freed even
        // if SetPushToken or the settings write throws.
        l.myLock();

        try {
            // A null token writes nothing and is only logged.
            if (pushToken != null) {
                UserAccount.getInstance().SetPushToken(pushToken, appName, 0);

                MobileApplication.instance.settings.putString("PushToken", pushToken);
            } else {
                AppLog.debug("RegIntentService", "Unable to Store the PushToken, Token: " + pushToken);
            }
        } catch (Exception e) {
            AppLog.error("RegIntentService", "Unable to Store the PushToken, Token: " + pushToken, e);
        } finally {
            CLock.getInstance().myUnlock();
        }
    }

    /**
     * Logs the token; no topics are subscribed
     * @param token The push token
     */
    private void subscribeTopics(final String token) {

        AppLog.debug("RegIntentService", "Subscribe Topics, Token: " + token);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppLog.debug("RegIntentService", "[onHandleIntent]");

        try {
            // Obtain an ID token.
            synchronized ("RegIntentService") {
                // fetchPushToken returns as soon as the listener is registered; the token is
                // stored later from the listener, which may run after this method has returned.
                fetchPushToken();
            }
        } catch (Exception e) {
            AppLog.error("RegIntentService", "Failed to get the PushToken", e);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        AppLog.debug("RegIntentService", "SERVICE STARTING!!");
        // Defers to IntentService, which queues the intent for onHandleIntent on its worker
        // thread; this override only adds the log line.
        return super.onStartCommand(intent, flags, startId);
    }
}
