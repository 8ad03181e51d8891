/*
 * Keeps the contact-list view choice in the app settings and builds VoIP contacts for the current
 * user. GetVoipClientContacts checks the user control's permission first. It then asks the account
 * singleton for the users other than the current one and wraps each of them in a contact.
 */
package shared.MobileVoip;

import GarleLin.UserAccount.UserAccount;

import java.util.List;

/**
 * Which contacts are shown, and the VoIP contacts of the account: the core's other users.
 */
public class ContactsControl {
    public enum ContactView {
        All,
        OnlyLocal,
        OnlyLabel
    }

    public static class VoipClientContact {
        public static class PhoneNr {
            public String Number;

            public PhoneNr(String phoneNr) {
                Number = phoneNr;
            }
        }

        public String FirstName;
        public String MiddleName;
        public String LastName;
        public PhoneNr[] PhoneNumbers;
    }

    private final MobileApplication mApp;

    public ContactsControl(MobileApplication app) {
        mApp = app;
    }

    public ContactView GetContactsView() {
        // Stored by enum name under "ContactsView", and All when nothing is stored. A stored name
        // that matches no constant makes valueOf throw IllegalArgumentException.
        return ContactView.valueOf(mApp.settings.getString("ContactsView", ContactView.All.name()));
    }

    public void SetContactsView(ContactView view) {
        mApp.settings.putString("ContactsView", view.name());
    }

    /**
     * Empty unless the user may see VoIP contacts; each user's name is the number to call.
     */
    public VoipClientContact[] GetVoipClientContacts() {
        if (!mApp.mUserControl.IsUserPermittedTo(UserControl.EPermission.ViewVOIPContacts)) {
            return new VoipClientContact[0];
        }
        List<String> users = UserAccount.getInstance().GetOtherUsers(mApp.mUserControl.GetCurrentAccountInfo().sUserName);
        // One contact per user, in the list's order. An empty list gives an empty array, just as a
        // missing permission does.
        VoipClientContact[] contacts = new VoipClientContact[users.size()];
        for (int i = 0; i < contacts.length; i++) {
            contacts[i] = new VoipClientContact();
            // For example, users [u1, u2] give two contacts whose first name and only number are
            // "u1" and "u2". Middle and last names are empty strings rather than null.
            contacts[i].FirstName = users.get(i);
            contacts[i].MiddleName = "";
            contacts[i].LastName = "";
            contacts[i].PhoneNumbers = new VoipClientContact.PhoneNr[] { new VoipClientContact.PhoneNr(users.get(i)) };
        }
        return contacts;
    }
}
