/*
 * Runs the diagnosis on demand. StartTest reads the connection type, the core state and the user
 * state from the application's controls. It stores them, together with the caller's proximity
 * text, as the result lines that GetResults returns. The results are empty until the first run.
 */
package shared.MobileVoip;

import GarleLin.Test.ITest;

/**
 * The diagnosis: a test of the connection, the core and the account, with its results.
 */
public class TestControl implements ITest {
    private final MobileApplication mApp;
    private String[] mResults = new String[0];

    public TestControl(MobileApplication app) {
        mApp = app;
    }

    public void StartTest(String proximityInfo) {
        mResults = new String[] {
                "Internet connection: " + mApp.mConnectivityControl.GetInternetConnectionType(),
                "VoIP core: " + mApp.mVCCBControl.GetVCCBState(),
                "User: " + mApp.mUserControl.GetCurrentUserState().toUserFriendlyString(),
                proximityInfo };
    }

    public String[] GetResults() {
        return mResults;
    }
}
