/*
 * Drives LogonActivity through a successful sign-in, a failed one, a sign-in after the stored user
 * name was changed, and its navigation buttons. `signedOutLogon` registers an account, signs out
 * and idles before building the activity, so the screen opens in the logged-off state. Sign-in
 * progress arrives as tasks on the main looper, so each test steps or idles the looper before it
 * reads the state text, the dialog or the finishing flag.
 */
package solredor.MobileVoip;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import solredor.MobileVoip.host.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogonActivityTest extends AppTestCase {
    private LogonActivity signedOutLogon() {
        signUp("alice", "secret");
        app().mUserControl.SignOut();
        idle();
        return Robolectric.buildActivity(LogonActivity.class).setup().get();
    }

    /**
     * Only the password is typed here. The sign-in relies on the user name the screen already
     * shows for the stored account.
     */
    private static void signIn(LogonActivity logon, String password) {
        ((EditText) logon.findViewById(R.id.LogonEditTextPassword)).setText(password);
        logon.findViewById(R.id.LogonButtonSignin).performClick();
    }

    private static String state(LogonActivity logon) {
        return ((TextView) logon.findViewById(R.id.LogonUserStateText)).getText().toString();
    }

    @Test
    public void signingInFollowsTheStatesAndCloses() {
        LogonActivity logon = signedOutLogon();
        assertEquals("Logged off", state(logon));
        signIn(logon, "secret");
        // The account info goes out first, then the state.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Logging on", state(logon));
        idle();
        assertTrue(logon.isFinishing());
    }

    @Test
    public void aFailureShowsTheFailureDialog() {
        LogonActivity logon = signedOutLogon();
        signIn(logon, "wrong");
        idle();
        // A wrong password leaves the screen open, shows the failure state and raises the failure
        // dialog.
        assertEquals("Log on failed", state(logon));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log on failure", shadowOf(alert).getTitle().toString());
        assertFalse(logon.isFinishing());
    }

    @Test
    public void aCorrectedUserNameSignsInWithTheStoredPassword() {
        signUp("alice", "secret");
        // The stored account name becomes "alic" while the password is kept. Typing "alice"
        // without a password must still sign in, using the stored password.
        app().mUserControl.SetChangedUserAccount("alic", "", "", "", -1, "secret", -1);
        idle();
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        ((EditText) logon.findViewById(R.id.LogonEditTextUsername)).setText("alice");
        logon.findViewById(R.id.LogonButtonSignin).performClick();
        idle();
        assertTrue(logon.isFinishing());
    }

    @Test
    public void theButtonsOpenTheirScreensAndBackIsConsumed() {
        LogonActivity logon = signedOutLogon();
        logon.findViewById(R.id.LogonButtonNewUser).performClick();
        assertEquals(SelectLabelActivity.class.getName(), lastStarted().getComponent().getClassName());
        logon.findViewById(R.id.LogonButtonForgotPassword).performClick();
        assertEquals("https://www.callservice.example/mobile/forgotpassword/index.php", lastStarted().getDataString());

        // The back key returns true, meaning it is consumed, and it leaves the activity running.
        assertTrue(logon.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(logon.isFinishing());
    }
}
