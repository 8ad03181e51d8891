/*
 * Opens each destination reached from the settings list and checks what it does. open and reopen
 * tap a row in the settings tab group and wrap whichever activity the group then shows; the group
 * field is kept so reopen can send back to that same group. The caller ID tests run the number
 * editor as its own activity and hand its result back with deliverResult, since nothing routes
 * results between activities here. Results are checked in the stores the screens write to: the
 * user account's feedback and invitation lists, the account's numbers, the communication control
 * and the audio manager.
 */
package solredor.MobileVoip;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import shared.MobileVoip.MobileApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import GarleLin.UserAccount.UserAccount;
import shared.MobileVoip.TabControl;
import shared.MobileVoip.TabGroupActivity;
import solredor.MobileVoip.host.AppTestCase;
import solredor.MobileVoip.ui.activities.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsDestinationsTest extends AppTestCase {
    /**
     * Set by open or by a test before reopen is used; reopen needs the same group instance to go
     * back in.
     */
    private TabGroupActivity group;

    /**
     * With signedIn true it creates the account first, which also signs it in. Tests that have
     * already called signUp pass false so it is not run twice.
     */
    private Screen open(boolean signedIn, String row) {
        if (signedIn) {
            signUp("alice", "secret");
        }
        group = settingsGroup(startApp());
        clickRow((ListView) group.getCurrentActivity().findViewById(R.id.ListViewSettings), row);
        return new Screen(group.getCurrentActivity());
    }

    /**
     * The screen a row opened in the settings tab.
     */
    private static class Screen {
        final android.app.Activity screen;

        Screen(android.app.Activity screen) {
            this.screen = screen;
        }

        void type(int id, String text) {
            ((EditText) screen.findViewById(id)).setText(text);
        }

        /**
         * Idles after the click so toasts, results and started intents exist before the test
         * asserts on them.
         */
        void click(int id) {
            screen.findViewById(id).performClick();
            idle();
        }

        String text(int id) {
            return ((TextView) screen.findViewById(id)).getText().toString();
        }
    }

    @Test
    public void diagnoseShowsTheTestResults() {
        Screen diagnose = open(false, "Diagnose");
        assertTrue(diagnose.screen instanceof DiagnoseActivity);
        // With the default test connectivity and no account, the results show a mobile connection,
        // a started core and a logged-off user.
        assertEquals("Internet connection: Mobile\nVoIP core: Started\nUser: Logged off\nNo proximity sensor detected",
                diagnose.text(R.id.DiagnoseResults));
    }

    @Test
    public void theOverlayDiagnosesAMissingConnection() {
        signUp("alice", "secret");
        app().mUserControl.SignOut();
        idle();
        group = settingsGroup(startApp());
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Tapping log in with no network leaves the overlay open with its help buttons, and its
        // Diagnose button opens the results in the same group.
        group.getCurrentActivity().findViewById(R.id.ButtonSettingsLogin).performClick();
        idle();
        group.getCurrentActivity().findViewById(R.id.LayoutSettings_Diagnose).performClick();
        assertTrue(new Screen(group.getCurrentActivity()).text(R.id.DiagnoseResults)
                .startsWith("Internet connection: None\nVoIP core: Started\nUser: No internet\n"));
    }

    @Test
    public void feedbackIsSubmittedUnlessEmpty() {
        Screen feedback = open(false, "Feedback");
        // The count taken beforehand shows that submitting with no text adds nothing.
        int before = UserAccount.getInstance().GetFeedback().size();
        feedback.click(R.id.FeedbackSubmit);
        assertEquals(feedback.screen.getString(R.string.Feedback_EnterText), ShadowToast.getTextOfLatestToast());
        assertEquals(before, UserAccount.getInstance().GetFeedback().size());

        feedback.type(R.id.FeedbackEmail, "alice@example.org");
        ((Spinner) feedback.screen.findViewById(R.id.FeedbackIssueType)).setSelection(UserAccount.EIssueType.CallQuality.ordinal());
        feedback.type(R.id.FeedbackText, "Echo on calls");
        feedback.click(R.id.FeedbackSubmit);
        List<String[]> kept = UserAccount.getInstance().GetFeedback();
        // The newest entry holds the email, the issue type name and the text, in that order.
        assertArrayEquals(new String[] { "alice@example.org", "CallQuality", "Echo on calls" }, kept.get(kept.size() - 1));
        assertEquals(feedback.screen.getString(R.string.Feedback_Submitted), feedback.text(R.id.FeedbackResult));
    }

    /**
     * Tapping a number row pops up a window of action buttons, and this returns how many there
     * are. Below, row 0 gives 2 and row 1 gives 3.
     */
    private static int actionCount(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        return ((ViewGroup) shadowOf(MobileApplication.instance).getLatestPopupWindow().getContentView()).getChildCount();
    }

    /**
     * Clicks the button in the latest popup whose text equals the title, and fails the test if
     * there is none.
     */
    private static void action(String title) {
        ViewGroup actions = (ViewGroup) shadowOf(MobileApplication.instance).getLatestPopupWindow().getContentView();
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((Button) actions.getChildAt(i)).getText().toString().equals(title)) {
                actions.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /**
     * Builds the number editor from the intent the numbers screen started, fills in the type and
     * number and taps OK. This sets the editor's result code and intent for deliverResult to pass
     * back.
     */
    private static CruPhoneActivity cruPhone(Intent request, String type, String number) {
        CruPhoneActivity cru = Robolectric.buildActivity(CruPhoneActivity.class, request).setup().get();
        ((EditText) cru.findViewById(R.id.CruPhoneType)).setText(type);
        ((EditText) cru.findViewById(R.id.CruPhoneNumber)).setText(number);
        cru.findViewById(R.id.CruPhoneOk).performClick();
        return cru;
    }

    private static void addNumber(ManageNumbersActivity numbers, String type, String number) {
        numbers.findViewById(R.id.ManageNumbersButtonAdd).performClick();
        // New numbers come back under request code 1; edits use request code 2.
        deliverResult(numbers, 1, cruPhone(lastStarted(), type, number));
    }

    /**
     * Back to the settings list, then the row again.
     */
    private Screen reopen(String row) {
        // Back on the group pops the current screen. The list is looked up again because the
        // group's current activity is the settings screen once more.
        group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickRow((ListView) group.getCurrentActivity().findViewById(R.id.ListViewSettings), row);
        return new Screen(group.getCurrentActivity());
    }

    @Test
    public void callerIdNumbersAreTheAccountsAndAreAddedEditedAndDeleted() {
        signUp("alice", "secret");
        // The account starts with one number, so the list opens with it. open(false) follows
        // because signUp has already run.
        app().mUserControl.SetPhoneNumbers(new UserAccount.PhoneInfo[] { new UserAccount.PhoneInfo("00320000001", "Home", true) });
        ManageNumbersActivity numbers = (ManageNumbersActivity) open(false, "Caller ID").screen;
        ListView list = (ListView) numbers.findViewById(R.id.ListViewPhoneList);
        addNumber(numbers, "Work", "0031207654321");
        // An empty number is not added: the one existing number plus the two non-empty ones gives
        // the count of 3.
        addNumber(numbers, "Work", "");
        addNumber(numbers, "Home", "0031201234567");
        assertEquals(3, list.getAdapter().getCount());

        assertEquals(2, actionCount(list, 0));
        action("Edit");
        Intent edit = lastStarted();
        // The edit request carries the row's current number under the "nr" extra.
        assertEquals("00320000001", edit.getStringExtra("nr"));
        deliverResult(numbers, 2, cruPhone(edit, "Mobile", "00320000009"));
        // Row 1 is the first Work number added. It offers a third action, Delete, which row 0 does
        // not.
        assertEquals(3, actionCount(list, 1));
        action("Delete");

        // Reopening builds the list again from the stored numbers. The edited number comes first
        // and now shows Unverified, the Work number is gone, and the Home number follows.
        numbers = (ManageNumbersActivity) reopen("Caller ID").screen;
        list = (ListView) numbers.findViewById(R.id.ListViewPhoneList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mobile", ((TextView) row.findViewById(R.id.phone_type)).getText().toString());
        assertEquals("00320000009", ((TextView) row.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("Unverified", ((TextView) row.findViewById(R.id.phone_verified)).getText().toString());
        assertEquals("0031201234567", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.phone_number)).getText().toString());
    }

    @Test
    public void theCallerIdRedirectOpensTheNumbersInSettings() {
        signUp("alice", "secret");
        MainActivity main = startApp();
        // A redirection pushed with the settings target makes the main screen switch to tab 2 and
        // open the numbers screen inside the settings group.
        TabControl.RedirectionRequest request = app().mTabControl.CreateRedirection("solredor.MobileVoip.REDIRECT.CALLER_ID", null);
        request.Push(TabControl.REDIRECT_SETTINGS, null);
        app().mTabControl.RequestRedirection(request);
        assertEquals(2, main.getTabHost().getCurrentTab());
        assertTrue(settingsGroup(main).getCurrentActivity() instanceof ManageNumbersActivity);
    }

    @Test
    public void localAccessSetsTheDefaultNumber() {
        // Numbers added under Caller ID are the choices the local access list offers.
        ManageNumbersActivity numbers = (ManageNumbersActivity) open(true, "Caller ID").screen;
        addNumber(numbers, "Home", "0031201111111");
        addNumber(numbers, "Work", "0031202222222");
        LocalAccessActivity localAccess = (LocalAccessActivity) reopen("Local access").screen;
        ListView list = (ListView) localAccess.findViewById(R.id.LocalAccessList);
        assertEquals(2, list.getAdapter().getCount());
        // Picks position 1, the second number added.
        list.performItemClick(null, 1, 1);
        assertEquals("Default: 0031202222222", ((TextView) localAccess.findViewById(R.id.LocalAccessDefault)).getText().toString());
        // The choice is both shown and stored as the communication control's default.
        assertEquals("0031202222222", app().mCommunicationControl.GetDefaultLocalAccessNumber());
    }

    @Test
    public void mobileTopUpOpensTheCoresPage() {
        Screen topUp = open(true, "Mobile top-up");
        // With no number entered, only a toast appears; the page opens only after a number is
        // typed.
        topUp.click(R.id.MobileTopUpButton);
        assertEquals(topUp.screen.getString(R.string.MobileTopUp_EnterNumber), ShadowToast.getTextOfLatestToast());
        topUp.type(R.id.MobileTopUpNumber, "0612345678");
        topUp.click(R.id.MobileTopUpButton);
        // The typed number is passed as the phonenumber query value of the page that is started.
        assertEquals("http://www.MobileVoip.com/topup?phonenumber=0612345678", lastStarted().getDataString());
    }

    @Test
    public void volumeSetsTheCallAndRingVolume() {
        Screen volume = open(true, "Volume");
        SeekBar call = (SeekBar) volume.screen.findViewById(R.id.VolumeCall);
        SeekBar ring = (SeekBar) volume.screen.findViewById(R.id.VolumeRing);
        // Calling the listeners directly with fromUser true stands in for dragging the bars. The
        // screen writes each bar's progress into the voice call and ring streams.
        shadowOf(call).getOnSeekBarChangeListener().onProgressChanged(call, 2, true);
        shadowOf(ring).getOnSeekBarChangeListener().onProgressChanged(ring, 1, true);
        AudioManager audio = (AudioManager) volume.screen.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void invitationsGoBySmsOrEmail() {
        Screen invite = open(true, "Invite a friend");
        int before = UserAccount.getInstance().GetInvitations().size();
        // With neither a mobile number nor an email, a toast asks for an address and nothing is
        // recorded.
        invite.click(R.id.InvitationSend);
        assertEquals(invite.screen.getString(R.string.Invitation_EnterAddress), ShadowToast.getTextOfLatestToast());

        invite.type(R.id.InvitationMobile, "0612345678");
        invite.click(R.id.InvitationSend);
        // The mobile field is cleared before the email send, so that send records only the email
        // invitation.
        invite.type(R.id.InvitationMobile, "");
        invite.type(R.id.InvitationEmail, "carol@example.org");
        invite.click(R.id.InvitationSend);
        assertEquals(invite.screen.getString(R.string.Invitation_Sent), invite.text(R.id.InvitationResult));
        // Each send records one entry, prefixed sms: or mailto:. The sublist from the earlier size
        // checks exactly the two new entries, in order.
        assertEquals(List.of("sms:0612345678", "mailto:carol@example.org"),
                UserAccount.getInstance().GetInvitations().subList(before, before + 2));
    }
}
