/*
 * The process-wide application object. onCreate publishes it in the static instance, opens the
 * settings and runs the subclass's init, which calls configure. It then builds every control and
 * hands them to the VoIP core's Start. Controls and activities reach each other through this
 * object's public fields, which are set only once onCreate has run. RequestExit marks the app as
 * terminating before it stops the core.
 */
package shared.MobileVoip;

import GarleLin.ConfigurationStorage.IConfigurationStorage;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application: it is configured by its subclass in init(), creates the controls and starts
 * the VoIP core with them.
 */
public abstract class MobileApplication extends Application {
    /**
     * Set in onCreate and null until then. Static users such as the contact photo loader depend on
     * it having been set.
     */
    public static MobileApplication instance;

    /**
     * The app's settings, kept in its private preferences.
     */
    public static class Settings {
        private final SharedPreferences mPreferences;

        Settings(SharedPreferences preferences) {
            mPreferences = preferences;
        }

        public void putString(String key, String value) {
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so a following getString already sees it.
            mPreferences.edit().putString(key, value).apply();
        }

        public String getString(String key, String defaultValue) {
            return mPreferences.getString(key, defaultValue);
        }
    }

    public UserControl mUserControl;
    public CommunicationControl mCommunicationControl;
    public ConnectivityControl mConnectivityControl;
    public ContactsControl mContactsControl;
    public TabControl mTabControl;
    public PermissionControl mPermissionControl;
    public TestControl mTestControl;
    public VCCBControl mVCCBControl;
    public Settings settings;

    private IConfigurationStorage.ApplicationType mApplicationType;
    private String mLabelName;
    private Class<?> mMainActivity;
    private boolean mTerminating = false;

    /**
     * Runs from onCreate after the settings exist and before any control is built.
     */
    protected abstract void init();

    /**
     * The eight resource ids after the main activity belong to views this app does not have and
     * are passed as -1.
     */
    protected void configure(int labelId, IConfigurationStorage.ApplicationType applicationType,
            IConfigurationStorage.Platform platform, String appName, String labelName, Class<?> mainActivity,
            int resource1, int resource2, int resource3, int resource4, int resource5, int resource6,
            int resource7, int resource8, int appNameResId, int iconResId, Class<?> splashActivity) {
        // Only the application type, label name and main activity are kept; every other argument
        // is ignored.
        mApplicationType = applicationType;
        mLabelName = labelName;
        mMainActivity = mainActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created before init, so the subclass and all controls can read and write settings.
        settings = new Settings(getSharedPreferences("settings", MODE_PRIVATE));
        init();

        // The user and communication controls keep their concrete types because Start takes each
        // of them in several parameter roles.
        AppUserControl userControl = new AppUserControl(this);
        AppCommunicationControl communicationControl = new AppCommunicationControl(this);
        mUserControl = userControl;
        mCommunicationControl = communicationControl;
        mConnectivityControl = new AppConnectivityControl(this);
        mContactsControl = new ContactsControl(this);
        mTabControl = new TabControl();
        mPermissionControl = new PermissionControl(this);
        mTestControl = new TestControl(this);

        mVCCBControl = new AppVCCBControl(this);
        // Start receives the controls that were built above, so it has to come after all of them.
        mVCCBControl.Start(communicationControl, mConnectivityControl, userControl, null, null, userControl,
                communicationControl, null, null, communicationControl, communicationControl, communicationControl,
                communicationControl, mTestControl);
    }

    public void RequestExit() {
        // The flag is set before Stop, so code that checks isTerminating during shutdown already
        // sees the exit.
        mTerminating = true;
        mVCCBControl.Stop();
    }

    public boolean isTerminating() {
        return mTerminating;
    }

    public IConfigurationStorage.ApplicationType getApplicationType() {
        return mApplicationType;
    }

    public String getLabelName() {
        return mLabelName;
    }

    public Class<?> getMainActivity() {
        return mMainActivity;
    }
}
