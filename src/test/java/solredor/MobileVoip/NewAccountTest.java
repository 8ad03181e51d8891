/*
 * Tests account creation from the settings tab. `openNewAccount` clicks the "New user" row in the
 * settings list and returns whatever activity the tab group then shows. `create` fills the three
 * fields, clicks create and idles, so the registration result has been handled before the test
 * asserts anything.
 */
package solredor.MobileVoip;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import GarleLin.UserAccount.IUserAccount;
import GarleLin.UserAccount.UserAccount;
import shared.MobileVoip.TabGroupActivity;
import solredor.MobileVoip.host.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewAccountTest extends AppTestCase {
    private SelectLabelActivity openNewAccount(TabGroupActivity group) {
        clickRow((ListView) group.getCurrentActivity().findViewById(R.id.ListViewSettings), "New user");
        return (SelectLabelActivity) group.getCurrentActivity();
    }

    private static void create(SelectLabelActivity screen, String user, String password, String email) {
        ((EditText) screen.findViewById(R.id.SelectLabelUserName)).setText(user);
        ((EditText) screen.findViewById(R.id.SelectLabelPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.SelectLabelEmail)).setText(email);
        screen.findViewById(R.id.SelectLabelCreate).performClick();
        idle();
    }

    @Test
    public void aNewAccountBecomesCurrentAndSignsIn() {
        TabGroupActivity group = settingsGroup(startApp());
        SelectLabelActivity screen = openNewAccount(group);

        create(screen, "bob", "pw", "");
        // With an empty email the screen shows the fill-in-all toast and creates no account.
        // GetAccountNo returns -1 for a name with no account.
        assertEquals(screen.getString(R.string.SelectLabel_FillInAll), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, UserAccount.getInstance().GetAccountNo("bob"));

        // With every field filled, the group returns to SettingsActivity, and the new account
        // becomes the current one in the LoggedOn state.
        create(screen, "bob", "pw", "bob@example.org");
        assertTrue(group.getCurrentActivity() instanceof SettingsActivity);
        assertEquals("bob", app().mUserControl.GetCurrentAccountInfo().sUserName);
        assertEquals(IUserAccount.UserState.LoggedOn, app().mUserControl.GetCurrentUserState());
    }

    @Test
    public void aNameInUseIsRefused() {
        // Registering and then signing out means the name exists but nobody is logged on.
        signUp("bob", "pw");
        app().mUserControl.SignOut();
        idle();
        TabGroupActivity group = settingsGroup(startApp());
        SelectLabelActivity screen = openNewAccount(group);
        create(screen, "bob", "other", "bob2@example.org");

        // A refused name keeps the creation screen in front and raises a dialog with the
        // registration-failure title and the name-in-use text. The user state stays LoggedOff.
        assertEquals(screen, group.getCurrentActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.RegistrationActivity_CreateNewUserResultDialogFailedTitle), shadowOf(alert).getTitle().toString());
        assertEquals(screen.getString(R.string.VCCBError_userAccountRegistrationFailedUsernameInUse), shadowOf(alert).getMessage().toString());
        assertEquals(IUserAccount.UserState.LoggedOff, app().mUserControl.GetCurrentUserState());
    }
}
