package GarleLin.UserAccount;

import GarleLin.Overview.StateView;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import shared.MobileVoip.MobileApplication;

/**
 * Stand-in for the account side of the VoIP core and the operator's account servers, which can't
 * be had here. Accounts are made through the app's new-account screen and kept in the app's
 * private storage; a log-on checks the name and password against them, and each state it passes is
 * recorded in StateView. Feedback and invitations are kept as sent.
 */
public class UserAccount {
    private static final UserAccount instance = new UserAccount();

    // Core error codes, as VCCBError numbers them.
    private static final int NO_ERROR = 0;
    private static final int NO_USER_ACCOUNT = 2003;
    private static final int USERNAME_FORMAT_INVALID = 2012;
    private static final int USERNAME_IN_USE = 2013;
    private static final int PASSWORD_TOO_SHORT = 2100;
    private static final int INVALID_USERNAME_PASSWORD = 2201;

    public static class PhoneInfo {
        public String sPhoneNumber;
        public String sType;
        public boolean bVerified;

        public PhoneInfo(String phoneNumber, String type, boolean verified) {
            sPhoneNumber = phoneNumber;
            sType = type;
            bVerified = verified;
        }
    }

    public static class PhoneNumberInfo {
        public String sCallerId;
        public PhoneInfo[] Phones;

        public PhoneNumberInfo(String callerId, PhoneInfo[] phones) {
            sCallerId = callerId;
            Phones = phones;
        }
    }

    public enum EIssueType {
        General,
        CallQuality,
        Billing,
        Account
    }

    private String mPushToken;
    private final List<String[]> mFeedback = new ArrayList<String[]>();
    private final List<String> mInvitations = new ArrayList<String>();

    public static UserAccount getInstance() {
        return instance;
    }

    private SharedPreferences store() {
        return MobileApplication.instance.getSharedPreferences("GarleLin.UserAccount", Context.MODE_PRIVATE);
    }

    public synchronized void SetPushToken(String token, String appName, int flags) {
        mPushToken = token;
    }

    public synchronized String GetPushToken() {
        return mPushToken;
    }

    public synchronized int CreateAccount(String label, String user, String password, String email) {
        if (user == null || user.isEmpty()) {
            return USERNAME_FORMAT_INVALID;
        }
        if (password == null || password.isEmpty()) {
            return PASSWORD_TOO_SHORT;
        }
        SharedPreferences store = store();
        if (store.contains("pwd." + user)) {
            return USERNAME_IN_USE;
        }
        int number = store.getInt("count", 0);
        store.edit().putString("pwd." + user, password).putString("mail." + user, email)
                .putString("label." + user, label).putInt("no." + user, number).putInt("count", number + 1)
                .putInt("balance." + user, 0).apply();
        return NO_ERROR;
    }

    /**
     * Returns the account's number, or -1 when there is no such account.
     */
    public synchronized int GetAccountNo(String user) {
        return store().getInt("no." + user, -1);
    }

    public synchronized int Logon(String user, String password) {
        int number = GetAccountNo(user);
        StateView.instance.Add(number, IUserAccount.UserState.LoggingOn);
        if (number != -1 && store().getString("pwd." + user, "").equals(password)) {
            StateView.instance.Add(number, IUserAccount.UserState.LoggedOn);
            return NO_ERROR;
        }
        StateView.instance.Add(number, IUserAccount.UserState.LoggedOnFailed);
        return INVALID_USERNAME_PASSWORD;
    }

    public synchronized void Logoff(String user) {
        StateView.instance.Add(GetAccountNo(user), IUserAccount.UserState.LoggedOff);
    }

    public synchronized int GetBalanceInCents(String user) {
        return store().getInt("balance." + user, 0);
    }

    public String GetCurrencySymbol() {
        return "\u20ac";
    }

    public synchronized String GetLabelName(String user) {
        return store().getString("label." + user, null);
    }

    /**
     * Returns the account's other users: the VoIP contacts it can call for free.
     */
    public synchronized List<String> GetOtherUsers(String user) {
        List<String> users = new ArrayList<String>();
        for (String key : store().getAll().keySet()) {
            if (key.startsWith("pwd.") && !key.equals("pwd." + user)) {
                users.add(key.substring(4));
            }
        }
        return users;
    }

    public synchronized int SetPhoneNumbers(String user, PhoneInfo[] phones) {
        if (GetAccountNo(user) == -1) {
            return NO_USER_ACCOUNT;
        }
        StringBuilder value = new StringBuilder();
        for (PhoneInfo phone : phones) {
            value.append(phone.sPhoneNumber).append(',').append(phone.sType).append(',').append(phone.bVerified).append(';');
        }
        store().edit().putString("phones." + user, value.toString()).apply();
        return NO_ERROR;
    }

    public synchronized PhoneInfo[] GetPhoneNumbers(String user) {
        List<PhoneInfo> phones = new ArrayList<PhoneInfo>();
        for (String phone : store().getString("phones." + user, "").split(";")) {
            String[] parts = phone.split(",");
            if (parts.length == 3) {
                phones.add(new PhoneInfo(parts[0], parts[1], Boolean.parseBoolean(parts[2])));
            }
        }
        return phones.toArray(new PhoneInfo[0]);
    }

    public synchronized int SetCallerId(String user, String phoneNumber) {
        if (GetAccountNo(user) == -1) {
            return NO_USER_ACCOUNT;
        }
        store().edit().putString("callerid." + user, phoneNumber).apply();
        return NO_ERROR;
    }

    public synchronized String GetCallerId(String user) {
        return store().getString("callerid." + user, "");
    }

    public synchronized int SubmitFeedback(String email, EIssueType issueType, String description) {
        mFeedback.add(new String[] { email, issueType.name(), description });
        return NO_ERROR;
    }

    public synchronized List<String[]> GetFeedback() {
        return new ArrayList<String[]>(mFeedback);
    }

    public synchronized boolean SendInvitationSMS(String user, String mobileNumber) {
        return invite(user, "sms:" + mobileNumber);
    }

    public synchronized boolean SendInvitationEMail(String user, String email) {
        return invite(user, "mailto:" + email);
    }

    private boolean invite(String user, String to) {
        if (GetAccountNo(user) == -1) {
            return false;
        }
        mInvitations.add(to);
        return true;
    }

    public synchronized List<String> GetInvitations() {
        return new ArrayList<String>(mInvitations);
    }

    /**
     * The operator's top-up page for the given number, or null for an unknown account.
     */
    public synchronized String GetMobileTopUpUrl(String user, String phoneNumber) {
        String label = GetLabelName(user);
        if (label == null) {
            return null;
        }
        return "http://www." + label + ".com/topup?phonenumber=" + android.net.Uri.encode(phoneNumber);
    }
}
