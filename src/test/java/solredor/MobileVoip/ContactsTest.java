/*
 * Exercises the contacts tab by inserting phone rows through the content resolver, registering
 * VoIP accounts and then starting the app, so the contacts activity shows both sources in one
 * list. `contacts()` builds that fixed data set and returns the activity behind tab 1, and `names`
 * reads the adapter back as trimmed display names. Extra phone rows have to be inserted before
 * `contacts()` is called, because `startApp` runs inside it. The tests cover the merging and sort
 * order, the search filter and its clear button, the local/VoIP/all view choice, and the details
 * screen that starts calls and SMS.
 */
package solredor.MobileVoip;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import GarleLin.CGarleLin;
import shared.Data.ContactData;
import shared.MobileVoip.CommunicationControl;
import shared.MobileVoip.ContactsControl;
import solredor.MobileVoip.host.AppTestCase;
import solredor.MobileVoip.ui.activities.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ContactsTest extends AppTestCase {
    private MainActivity main;

    /**
     * Inserts one row into the Phone data table. Rows that share a contact id belong to one
     * contact, and `photo` may be null.
     */
    private void phone(String id, String name, String number, byte[] photo) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        row.put(ContactsContract.Contacts.Photo.PHOTO, photo);
        app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
    }

    /**
     * Ann (twice the same number, and one more) and Carl on the phone; bob and alice have accounts,
     * alice is signed in.
     */
    private ContactsActivity contacts() {
        // A 4x4 bitmap compressed to PNG gives only the first row of contact 1 a photo. That row
        // is the one the details intent later carries as its picture extra.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        phone("1", "Ann", "111", png.toByteArray());
        // This row repeats number 111 for contact 1. The merged entry still lists 111 once, so the
        // first test expects {"111", "222"}.
        phone("1", "Ann", "111", null);
        phone("1", "Ann", "222", null);
        phone("2", "Carl", "333", null);
        signUp("bob", "pw");
        signUp("alice", "secret");
        // The app starts only after all rows and accounts exist. Tab 1 hosts the contacts
        // activity, which is looked up under the id "contacts".
        main = startApp();
        main.getTabHost().setCurrentTab(1);
        return (ContactsActivity) main.getLocalActivityManager().getActivity("contacts");
    }

    private static List<String> names(ContactsActivity contacts) {
        ListView list = (ListView) contacts.findViewById(R.id.ListViewContactsList);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names are trimmed before they are compared. The VoIP entry's fullname extra is
            // trimmed the same way further down.
            names.add(((ContactData) list.getAdapter().getItem(i)).getName().trim());
        }
        return names;
    }

    @Test
    public void phoneAndVoipContactsAreMergedAndSorted() {
        // These are two different contact ids with the same display name. The test expects them
        // merged into one entry that holds both numbers, 444 and 555.
        phone("21", "Dan", "444", null);
        phone("22", "Dan", "555", null);
        ContactsActivity contacts = contacts();
        // The order ignores case, so lowercase "bob" sorts between "Ann" and "Carl", and accounts
        // are interleaved with phone contacts. The signed-in account "alice" does not appear in
        // the list.
        assertEquals(List.of("Ann", "bob", "Carl", "Dan"), names(contacts));
        ListView list = (ListView) contacts.findViewById(R.id.ListViewContactsList);
        assertArrayEquals(new String[] { "111", "222" }, ((ContactData) list.getAdapter().getItem(0)).getPhoneNumbers());
        // A VoIP contact's only number is its user name.
        assertArrayEquals(new String[] { "bob" }, ((ContactData) list.getAdapter().getItem(1)).getPhoneNumbers());
        assertArrayEquals(new String[] { "444", "555" }, ((ContactData) list.getAdapter().getItem(3)).getPhoneNumbers());
    }

    @Test
    public void theFilterNarrowsBothKindsAndClears() {
        ContactsActivity contacts = contacts();
        EditText search = (EditText) contacts.findViewById(R.id.EditTextContactsSearch);
        View clear = contacts.findViewById(R.id.ImageButtonContactsClear);
        // The clear button stays hidden while the search text is empty.
        assertEquals(View.GONE, clear.getVisibility());
        // "a" matches "Ann" and "Carl" but not "bob", and "BO" matches "bob". So the filter
        // ignores case and applies to both phone and VoIP contacts.
        search.setText("a");
        assertEquals(List.of("Ann", "Carl"), names(contacts));
        search.setText("BO");
        assertEquals(List.of("bob"), names(contacts));
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clicking clear empties the field, hides the button again and brings back the unfiltered
        // list.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(List.of("Ann", "bob", "Carl"), names(contacts));
    }

    @Test
    public void theViewIsKeptAndShownAndALogOnReloads() {
        ContactsActivity contacts = contacts();
        // The local option narrows the list to phone contacts and stores that choice in
        // ContactsControl. The VoIP option narrows it to accounts.
        contacts.findViewById(R.id.optionLocal).performClick();
        assertEquals(List.of("Ann", "Carl"), names(contacts));
        assertEquals(ContactsControl.ContactView.OnlyLocal, app().mContactsControl.GetContactsView());
        contacts.findViewById(R.id.optionMobileVoip).performClick();
        assertEquals(List.of("bob"), names(contacts));

        // The view is changed in ContactsControl without going through the radio buttons.
        // Switching to tab 0 and back must then re-check the button that matches the stored view.
        app().mContactsControl.SetContactsView(ContactsControl.ContactView.All);
        main.getTabHost().setCurrentTab(0);
        main.getTabHost().setCurrentTab(1);
        assertTrue(((RadioButton) contacts.findViewById(R.id.optionAll)).isChecked());

        // After sign-out, even the All view lists only phone contacts. Signing in again and
        // reselecting the tab brings the account entries back.
        app().mUserControl.SignOut();
        idle();
        contacts.findViewById(R.id.optionAll).performClick();
        assertEquals(List.of("Ann", "Carl"), names(contacts));
        signIn(settings(main), "secret");
        idle();
        main.getTabHost().setCurrentTab(1);
        assertEquals(List.of("Ann", "bob", "Carl"), names(contacts));
    }

    @Test
    public void detailsShowTheContactAndCallOrTextANumber() {
        ContactsActivity contacts = contacts();
        ListView list = (ListView) contacts.findViewById(R.id.ListViewContactsList);
        // Position 1 is the VoIP entry, and its intent carries no picture extra. Position 0 is the
        // phone contact, and its intent carries both numbers and the stored photo.
        list.performItemClick(null, 1, 1);
        Intent voip = lastStarted();
        assertEquals("bob", voip.getStringExtra("fullname").trim());
        assertArrayEquals(new String[] { "bob" }, voip.getStringArrayExtra("numbers"));
        assertFalse(voip.hasExtra("picture"));

        list.performItemClick(null, 0, 0);
        Intent details = lastStarted();
        assertEquals("Ann", details.getStringExtra("fullname"));
        assertArrayEquals(new String[] { "111", "222" }, details.getStringArrayExtra("numbers"));
        assertNotNull(details.getParcelableExtra("picture"));

        // The captured details intent is fed to a real ContactDetailsActivity, which renders one
        // child row per number.
        ContactDetailsActivity screen = Robolectric.buildActivity(ContactDetailsActivity.class, details).setup().get();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.ContactDetailsName)).getText().toString());
        ViewGroup numbers = (ViewGroup) screen.findViewById(R.id.ContactDetailsNumbers);
        assertEquals(2, numbers.getChildCount());

        // The SMS button on the second row (222) starts SmsActivity with that number and the
        // contact's name as extras.
        numbers.getChildAt(1).findViewById(R.id.ContactDetailsSms).performClick();
        Intent sms = lastStarted();
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("222", sms.getStringExtra(CommunicationControl.VALUE_SMS_BNR));
        assertEquals("Ann", sms.getStringExtra(CommunicationControl.VALUE_SMS_FULLNAME));

        // The call button on the first row finishes the details screen and switches the main
        // activity to tab 0. After the looper idles, the call is connected to 111. StopCall ends
        // that call before the test returns.
        numbers.getChildAt(0).findViewById(R.id.ContactDetailsCall).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(0, main.getTabHost().getCurrentTab());
        assertEquals(CommunicationControl.ECallState.Connected, app().mCommunicationControl.GetCallState());
        assertEquals("111", CGarleLin.getInstance().GetCallNumber());
        app().mCommunicationControl.StopCall();
    }
}
