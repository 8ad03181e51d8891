/*
 * Base for the app tests, running the app's own code from launcher to screens. Before each test it
 * installs an in-memory contacts provider and makes binding to the call service return that
 * service's real binder; after each test it closes the provider's database. Static helpers start
 * the app, reach the settings tab, tap rows, drain the main looper, read list rows and started
 * intents, and pass activity results back. Helpers that click call idle themselves, except signIn,
 * which leaves it to the caller to decide how far the looper runs.
 */
package solredor.MobileVoip.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import shared.MobileVoip.MobileApplication;
import shared.MobileVoip.TabGroupActivity;
import solredor.MobileVoip.R;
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
    // Created fresh in setUpHost for each test and shut down in tearDownHost.
    private HostContactsProvider contacts;

    @After
    public void tearDownHost() {
        contacts.shutdown();
    }

    /**
     * The host's part: the phone's contacts, and binding a service, which hands over what the
     * service's onBind returns.
     */
    @Before
    public void setUpHost() {
        contacts = Robolectric.setupContentProvider(HostContactsProvider.class, ContactsContract.AUTHORITY);
        ActiveCallService service = Robolectric.setupService(ActiveCallService.class);
        // Any bindService for ActiveCallService now receives the binder that the service's
        // onBind(null) returned.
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
        // The splash screen starts the main activity by intent, and that same intent is used to
        // build MainActivity so it gets whatever the splash put in.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static TabGroupActivity settingsGroup(MainActivity main) {
        // Tab 2 is the settings tab; selecting it makes sure the group exists before it is looked
        // up by id.
        main.getTabHost().setCurrentTab(2);
        return (TabGroupActivity) main.getLocalActivityManager().getActivity("settings");
    }

    public static SettingsActivity settings(MainActivity main) {
        return (SettingsActivity) settingsGroup(main).getCurrentActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new account made as the new-account screen makes it; it becomes the current one and signs in.
     */
    protected void signUp(String user, String password) {
        // The email is built from the user name. The idle lets the account change and its sign-in
        // finish before the test goes on.
        app().mUserControl.SetChangedUserAccount(user, "", "", user + "@example.org", -1, password, -1);
        idle();
    }

    /**
     * Types the password into the settings screen's login form and taps log in.
     */
    public static void signIn(SettingsActivity settings, String password) {
        ((EditText) settings.findViewById(R.id.EditTextSettingsPassword)).setText(password);
        settings.findViewById(R.id.ButtonSettingsLogin).performClick();
    }

    /**
     * Taps the row of a settings list that shows the given text.
     */
    public static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no reused view builds each row fresh, so rows are found even if the
            // list was never laid out.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.ListSettings_Text)).getText().toString().equals(text)) {
                // The position is passed as the id too, and idle lets whatever the tap started
                // settle.
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The newest activity the app asked Android to start, or null.
     */
    public static Intent lastStarted() {
        Intent last = null;
        // getNextStartedActivity removes each intent as it returns it, so the loop drains the
        // queue. The result is the newest intent, null if none were queued, and later calls see
        // only newer starts.
        for (Intent next = shadowOf(MobileApplication.instance).getNextStartedActivity(); next != null;
                next = shadowOf(MobileApplication.instance).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    /**
     * The host's part of startActivityForResult: the finished activity's result reaches the one
     * that asked for it.
     */
    public static void deliverResult(Activity target, int requestCode, Activity finished) {
        // onActivityResult is protected, so it is called by reflection with the finished
        // activity's result code and intent under the caller's request code.
        ReflectionHelpers.callInstanceMethod(Activity.class, target, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()));
        idle();
    }

    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Reads each row's ListSettings_Text label in adapter order, building rows fresh as
        // clickRow does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ListSettings_Text)).getText().toString());
        }
        return rows;
    }
}
