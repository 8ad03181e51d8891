/*
 * Answers connection queries from the system ConnectivityManager's active network at each call, so
 * there is no cached state. The start, stop, Wi-Fi lock and disruption hooks do nothing.
 */
package shared.MobileVoip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's internet connection, as the connectivity service reports it.
 */
public class AppConnectivityControl implements ConnectivityControl {
    private final MobileApplication mApp;

    public AppConnectivityControl(MobileApplication app) {
        mApp = app;
    }

    public EConnectionType GetInternetConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; a network that exists but is not
        // connected counts as None as well.
        if (info == null || !info.isConnected()) {
            return EConnectionType.None;
        }
        // Any connected type other than Wi-Fi is reported as Mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? EConnectionType.Wifi : EConnectionType.Mobile;
    }

    /**
     * Without a connection the user is told there is no internet.
     */
    public void CheckConnectivity() {
        // Reaches the user control through a cast, so mUserControl must be an AppUserControl; a
        // connected network leaves the user state untouched.
        if (GetInternetConnectionType() == EConnectionType.None) {
            ((AppUserControl) mApp.mUserControl).setUserState(GarleLin.UserAccount.IUserAccount.UserState.NoInternet, null);
        }
    }

    public void Start() {
    }

    public void Stop() {
    }

    public void GetWifiLock() {
    }

    public void ReleaseWifiLock() {
    }

    public void DisruptUdpData(boolean disrupt) {
    }

    public String GetNativeCellularNetworkType() {
        // Returns the enum's name, so the result is None, Wifi or Mobile rather than a cellular
        // technology.
        return GetInternetConnectionType().name();
    }
}
