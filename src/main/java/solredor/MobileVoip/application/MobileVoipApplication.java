/*
 * Sets up the VoIP application and manages its binding to ActiveCallService. init picks the
 * application type from the app_name string and passes it to configure. bindCallService requests
 * the binding. The serviceConnection callbacks set or clear callService and serviceBound when the
 * connection arrives or drops, and unbindCallService releases the binding. Every method that
 * touches the binding state takes the CLock and then Monitor and releases them in reverse order,
 * and new code touching these fields should keep that order.
 */
package solredor.MobileVoip.application;

import GarleLin.CLock;
import GarleLin.ConfigurationStorage.IConfigurationStorage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import Diagnostics.Monitor;
import Diagnostics.AppLog;

import solredor.MobileVoip.R;
import solredor.MobileVoip.services.ActiveCallService;
import solredor.MobileVoip.ui.activities.CallActivity;
import solredor.MobileVoip.ui.activities.MainActivity;
import solredor.MobileVoip.ui.activities.SplashScreenActivity;

import shared.MobileVoip.MobileApplication;

public class MobileVoipApplication extends MobileApplication {
    /**
     * Set only when a connection arrives with a service; cleared on disconnect, on unbind, or when
     * isServiceBound finds callService null.
     */
    private boolean serviceBound = false;
    // True from bindService until unbindService, whether or not the connection has arrived.
    private boolean bindRequested = false;
    private ActiveCallService callService;

    public MobileVoipApplication() {
        super();
        AppLog.debug("MOBILEVOIPAPPLICATION", "["+this.getClass().getName()+"] Constructing MobileVoipApplication");
    }

    // Picks the application type from the application name and configures the application
    @Override
    protected void init() {

        IConfigurationStorage.ApplicationType appType = IConfigurationStorage.ApplicationType.MobileVoip;
        String appName = getAppName();

        if (appName != null) {
            // Matching ignores case and works by prefix, in this order: a name such as "SoftDialer
            // Pro" becomes "softdialer pro" and selects SoftDialer, while a null or unmatched name
            // keeps MobileVoip.
            if (appName.toLowerCase().startsWith("sipgo"))
                appType = IConfigurationStorage.ApplicationType.SipGo;
            else if (appName.toLowerCase().startsWith("yourdialer"))
                appType = IConfigurationStorage.ApplicationType.YourDialer;
            else if (appName.toLowerCase().startsWith("softdialer"))
                appType = IConfigurationStorage.ApplicationType.SoftDialer;
            else if (appName.toLowerCase().startsWith("mobicalls"))
                appType = IConfigurationStorage.ApplicationType.MobiCalls;
            else if (appName.toLowerCase().startsWith("callmi"))
                appType = IConfigurationStorage.ApplicationType.Callmi;
        }

        AppLog.debug("MV_APPLICATION","["+this.getClass().getName()+"] init()");

        configure(0, appType, IConfigurationStorage.Platform.platformAndroid, appName, appName, MainActivity.class
                , -1, -1, -1, -1, -1, -1, -1, -1
                , R.string.app_name
                , R.drawable.icon, SplashScreenActivity.class);
    }

    public void bindCallService() {
        CLock l = CLock.getInstance();
        l.myLock();
        Monitor.enter();
        try {
            if (!serviceBound) {
                AppLog.info("APPLICATION", "Bind service");
                Intent intent = new Intent(MobileVoipApplication.this, ActiveCallService.class);
                // BIND_AUTO_CREATE creates the service if it is not running; bindRequested is set
                // right away so unbindCallService releases this binding even before
                // onServiceConnected runs.
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                bindRequested = true;
            } else {
                AppLog.warning("APPLICATION", "Service already bound");
            }
        } finally {
            Monitor.exit();
            l.myUnlock();
        }
    }

    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    public ActiveCallService getCallService() {
        return callService;
    }

    public boolean isServiceBound () {
        // Corrects the flag when no service instance is held, so callers see false whenever
        // callService is null.
        if(callService == null) {
            serviceBound = false;
        }
        return serviceBound;
    }

    /**
     * Callbacks for service binding, passed to bindService()
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            CLock l = CLock.getInstance();
            l.myLock();
            Monitor.enter();
            try {
                // While the application is terminating, the delivered service is ignored and
                // callService and serviceBound keep their previous values.
                if (!isTerminating()) {
                    ActiveCallService.LocalBinder binder = (ActiveCallService.LocalBinder) service;
                    // Get local service instance from binder
                    callService = binder.getService();
                    serviceBound = true;

                    // Runs after callService is set, so getCallService already returns the new
                    // instance if the activity calls it from onServiceBound.
                    CallActivity.instance.onServiceBound();
                }
            } finally {
                Monitor.exit();
                l.myUnlock();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            CLock l = CLock.getInstance();
            l.myLock();
            Monitor.enter();
            try {
                // Clears both fields but leaves bindRequested set, so a later unbindCallService
                // still releases the binding.
                callService = null;
                serviceBound = false;
            } finally {
                Monitor.exit();
                l.myUnlock();
            }
        }
    };

    public void unbindCallService() {
        CLock l = CLock.getInstance();
        l.myLock();
        Monitor.enter();
        try {
            AppLog.info("APPLICATION", "Unbind service");
            // Also releases a binding whose connection has not arrived yet or was ignored while
            // terminating.
            if (bindRequested) {
                unbindService(serviceConnection);
                bindRequested = false;
                serviceBound = false;
            }
        } finally {
            Monitor.exit();
            l.myUnlock();
        }
    }

}
