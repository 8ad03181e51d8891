package solredor.MobileVoip.host;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shared.MobileVoip.MobileApplication;
import shared.MobileVoip.TabGroupActivity;
import solredor.MobileVoip.SettingsActivity;
import solredor.MobileVoip.services.ActiveCallService;
import solredor.MobileVoip.ui.activities.MainActivity;
import solredor.MobileVoip.ui.activities.SplashScreenActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test in the app as Android starts it, with the host's tab and group support.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowEmbeddedActivity.class,
        ShadowHostActivityGroup.class, ShadowHostTabActivity.class, ShadowHostTabHost.class,
        ShadowHostTabHost.ShadowHostTabSpec.class })
public abstract class AppTestCase {
    /**
     * The host's part: the phone's contacts, and binding a service, which hands over what the
     * service's onBind returns.
     */
    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(HostContactsProvider.class, ContactsContract.AUTHORITY);
        ActiveCallService service = Robolectric.setupService(ActiveCallService.class);
        shadowOf(MobileApplication.instance).setComponentNameAndServiceForBindService(
                new ComponentName(MobileApplication.instance, ActiveCallService.class), service.onBind(null));
    }

    protected MobileApplication app() {
        return MobileApplication.instance;
    }

    /**
     * The launcher, followed to the main activity it starts.
     */
    public static MainActivity startApp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static TabGroupActivity settingsGroup(MainActivity main) {
        main.getTabHost().setCurrentTab(2);
        return (TabGroupActivity) main.getLocalActivityManager().getActivity("settings");
    }

    public static SettingsActivity settings(MainActivity main) {
        return (SettingsActivity) settingsGroup(main).getCurrentActivity();
    }
}
