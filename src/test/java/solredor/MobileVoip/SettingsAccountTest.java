/*
 * Drives the settings screen's account flow through the whole app. Each test makes an account with
 * the base class, starts the launcher and reaches the settings tab's current screen. It then types
 * a password, taps log in and runs the main looper so that the sign-in and its UI updates finish
 * before the asserts. The checks read the sign-in state held by the application object and what
 * the screen and the main activity's title bar show, including toasts and dialogs. signUp leaves
 * the new account signed in, so tests that need the login form sign out first.
 */
package solredor.MobileVoip;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import GarleLin.UserAccount.IUserAccount;
import solredor.MobileVoip.host.AppTestCase;
import solredor.MobileVoip.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAccountTest extends AppTestCase {
    /**
     * An account that exists but is signed out, with the main screen on Settings.
     */
    private SettingsActivity signedOutSettings() {
        // signUp makes the account current and signs it in, so SignOut plus idle must run before
        // startApp for settings to open on the login form with the user name still filled in.
        signUp("alice", "secret");
        app().mUserControl.SignOut();
        idle();
        return settings(startApp());
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private static int visibility(SettingsActivity settings, int id) {
        return settings.findViewById(id).getVisibility();
    }

    /**
     * Returns the resource id the loader image's current drawable was built from, so a test can
     * tell whether the animation moved to another frame.
     */
    private static int loaderFrame(SettingsActivity settings) {
        return shadowOf(((ImageView) settings.findViewById(R.id.LoggingInLoader)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signInShowsProgressThenTheAccountAndItsBalance() {
        SettingsActivity settings = signedOutSettings();
        assertEquals("alice", text(settings, R.id.EditTextSettingsName));

        // signIn only taps the button and does not idle, so the overlay can be checked while the
        // sign-in is still pending.
        signIn(settings, "secret");
        assertEquals(View.VISIBLE, visibility(settings, R.id.LoggingInOverlay));
        int firstFrame = loaderFrame(settings);
        // runOneTask runs one queued main-looper task, which is enough to advance the loader by a
        // frame; the full idle below is what completes the sign-in and hides the overlay.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotEquals(firstFrame, loaderFrame(settings));
        assertEquals(settings.getString(R.string.SettingsActivity_UpdateLoggingInTextLogging), text(settings, R.id.LoggingInText));

        idle();
        // Once the looper is drained, the sign-in has finished and every UI update it posted has
        // been applied.
        assertEquals(IUserAccount.UserState.LoggedOn, app().mUserControl.GetCurrentUserState());
        assertEquals(settings.getString(R.string.SettingsActivity_UpdatereportLoginResultSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(settings, R.id.LoggingInOverlay));
        assertEquals(View.VISIBLE, visibility(settings, R.id.LinearLayoutLoggedIn));
        assertEquals(View.GONE, visibility(settings, R.id.LinearLayoutLogin));
        assertEquals("User: alice", text(settings, R.id.TextViewSettingsCurrentUser));
        assertEquals("Label: MobileVoip", text(settings, R.id.TextViewSettingsCurrentLabel));
        assertEquals("\u20ac 0.00", text(settings, R.id.TextViewSettingsCredits));
        // Settings sits in a tab group inside the main activity, so two getParent steps reach
        // MainActivity; ShadowEmbeddedActivity supplies those real parents.
        MainActivity main = (MainActivity) settings.getParent().getParent();
        assertEquals("\u20ac 0.00", ((TextView) main.findViewById(R.id.TitleBarBalance)).getText().toString());
        assertEquals("Log out", ((Button) main.findViewById(R.id.TitleBarIcon)).getText().toString());
        // A successful sign-in also switches the main screen to its first tab.
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    @Test
    public void aWrongPasswordIsReportedAndTheFormStays() {
        SettingsActivity settings = signedOutSettings();
        signIn(settings, "wrong");
        idle();
        // A rejected password leaves the state at LoggedOnFailed and raises a dialog whose message
        // is the invalid user name or password text.
        assertEquals(IUserAccount.UserState.LoggedOnFailed, app().mUserControl.GetCurrentUserState());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.SettingsActivity_LoginFailedDialogTitle), shadowOf(alert).getTitle().toString());
        assertEquals(settings.getString(R.string.VCCBError_userAccountLogonInvalidUsernamePassword), shadowOf(alert).getMessage().toString());
        assertEquals(View.VISIBLE, visibility(settings, R.id.LinearLayoutLogin));
        assertEquals(View.GONE, visibility(settings, R.id.LoggingInOverlay));
    }

    @Test
    public void anEmptyPasswordSendsNothing() {
        SettingsActivity settings = signedOutSettings();
        // An empty password never starts a sign-in, so the state stays LoggedOff and the overlay
        // stays hidden.
        signIn(settings, "");
        idle();
        assertEquals(IUserAccount.UserState.LoggedOff, app().mUserControl.GetCurrentUserState());
        assertEquals(View.GONE, visibility(settings, R.id.LoggingInOverlay));
    }

    @Test
    public void withoutInternetTheOverlayOffersHelp() {
        SettingsActivity settings = signedOutSettings();
        // A null active network makes the connectivity manager report no connection, so the
        // sign-in ends in NoInternet with the overlay kept open.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(settings, "secret");
        idle();
        assertEquals(IUserAccount.UserState.NoInternet, app().mUserControl.GetCurrentUserState());
        assertEquals(View.VISIBLE, visibility(settings, R.id.LoggingInOverlay));
        assertEquals(settings.getString(R.string.SettingsActivity_UpdateLoggingInTextNoInternet), text(settings, R.id.LoggingInText));
        assertEquals(View.VISIBLE, visibility(settings, R.id.LayoutSettings_Diagnose));
        assertEquals(View.VISIBLE, visibility(settings, R.id.LayoutSettings_Feedback));
        assertEquals(View.VISIBLE, visibility(settings, R.id.LayoutSettings_Close));
    }

    @Test
    public void signOutShowsTheEmptyLoginForm() {
        signUp("alice", "secret");
        // Without a sign-out the account is still signed in, so settings opens on the logged-in
        // layout that has the Log out row.
        SettingsActivity settings = settings(startApp());
        assertEquals(View.VISIBLE, visibility(settings, R.id.LinearLayoutLoggedIn));
        clickRow((ListView) settings.findViewById(R.id.ListViewSettings), "Log out");
        idle();
        assertEquals(IUserAccount.UserState.LoggedOff, app().mUserControl.GetCurrentUserState());
        assertEquals(View.VISIBLE, visibility(settings, R.id.LinearLayoutLogin));
        // Signing out clears the password both in the form and in the stored account info.
        assertEquals("", text(settings, R.id.EditTextSettingsPassword));
        assertEquals("", app().mUserControl.GetCurrentAccountInfo().sPassword);
    }

    @Test
    public void theRowsFollowTheStateAndTheRecoveryRowsOpenTheirPages() {
        SettingsActivity settings = signedOutSettings();
        ListView list = (ListView) settings.findViewById(R.id.ListViewSettings);
        // The signed-out list offers only the account creation, recovery and help rows.
        assertEquals(List.of("New user", "Forgot password", "Forgot user name", "Diagnose", "Feedback"), rows(list));
        clickRow(list, "Forgot password");
        // lastStarted drains the queue of started intents, so each check reads only the page the
        // latest row opened.
        assertEquals("https://www.dialer-two.example/mobile/forgotpassword/index.php", lastStarted().getDataString());
        clickRow(list, "Forgot user name");
        assertEquals("https://www.dialer-two.example/mobile/forgotpassword/index.php", lastStarted().getDataString());

        // After the sign-in, the same list view is refilled with the signed-in rows, with Log out
        // last.
        signIn(settings, "secret");
        idle();
        assertEquals(List.of("Buy credit", "Caller ID", "Local access", "Mobile top-up", "Volume", "Diagnose", "Feedback",
                "Share on Facebook", "Share on Twitter", "Invite a friend", "Log out"), rows(list));
    }
}
