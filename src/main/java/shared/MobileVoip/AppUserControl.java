/*
 * Keeps the account's user, creation and registration states and passes account actions to the
 * UserAccount singleton, broadcasting each change as an Intent for activities to pick up.
 * Credentials are read from the application settings at construction and written back whenever the
 * current account changes. Sign-in is split in two: StartSignIn broadcasts LoggingOn and posts the
 * core logon to a main-thread Handler, whose result then sets LoggedOn or LoggedOnFailed. Alerts
 * are stored in a map under increasing ids and only the id is broadcast, so receivers fetch the
 * alert through GetAlert. Buying credit and feedback each keep one current request object, and
 * every state change of that object is broadcast.
 */
package shared.MobileVoip;

import GarleLin.ConfigurationStorage.IConfigurationStorage;
import GarleLin.Connections.IConnections;
import GarleLin.UserAccount.UserAccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import billing.InAppBilling;
import solredor.MobileVoip.R;

/**
 * The user's account: its log-on, balance, buying credit, feedback and invitations, done by the
 * VoIP core's account side and reported through the broadcasts of UserControl.
 */
public class AppUserControl implements UserControl {
    private final MobileApplication mApp;
    /**
     * Bound to the main looper, so the posted logon runs on the UI thread rather than inside
     * StartSignIn.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Alerts keyed by the id broadcast for them; GetAlert looks them up and gives null for an
     * unknown id.
     */
    private final Map<Integer, Alert> mAlerts = new HashMap<Integer, Alert>();
    /**
     * The next alert id, starting at 0 and growing by one for each alert shown.
     */
    private int mNextAlertId = 0;

    /**
     * Starts as LoggedOff, so permissions other than log-in, account creation and recovery are
     * refused until a log-on succeeds.
     */
    private UserState mUserState = UserState.LoggedOff;
    private ECreationState mCreationState = ECreationState.Idle;
    private RegistrationResult mRegistrationResult = RegistrationResult.None;
    private UserAccountInfo mAccount;
    /**
     * The user whose logon is pending, used to ignore a repeated StartSignIn for that user; it is
     * null once the logon result arrives.
     */
    private String mLogonUser;
    /**
     * The current purchase request, null until StartBuyCredit runs; each start replaces it.
     */
    private AppBuyCreditRequest mBuyCredit;
    private AppSubmitFeedbackRequest mFeedback;

    public AppUserControl(MobileApplication app) {
        mApp = app;
        // Missing settings give an empty name and password, and StartSignIn refuses an empty
        // password.
        mAccount = new UserAccountInfo(app.settings.getString("UserName", ""), app.settings.getString("Password", ""));
    }

    /*****************************************************************************************************
     * State and broadcasts
     ****************************************************************************************************/

    void setUserState(UserState state, VCCBError error) {
        // The state is stored first, so a receiver reading GetCurrentUserState sees it; the three
        // error extras are added only when an error is given.
        mUserState = state;
        Intent intent = new Intent(BROADCASTID_CURRENT_USER_STATE);
        intent.putExtra(VALUE_CURRENT_USER_STATE, state.getId());
        if (error != null) {
            intent.putExtra(VALUE_REGISTRATION_ERROR, error.getId());
            intent.putExtra(VALUE_REGISTRATION_ERROR_HEADER, VCCBError.getHeader(error, mApp));
            intent.putExtra(VALUE_REGISTRATION_ERROR_STRING, VCCBError.getUserString(error, mApp));
        }
        // A LoggedOn broadcast is flagged as carrying balance news, and a second broadcast with
        // the formatted balance follows it.
        if (state == UserState.LoggedOn) {
            intent.putExtra(VALUE_CURRENT_USER_BALANCE, true);
        }
        mApp.sendBroadcast(intent);
        if (state == UserState.LoggedOn) {
            Intent balance = new Intent(BROADCASTID_USERBALANCE_INFORMATION);
            // Goes through GetUserBalance, so every successful log-on also queries the core for
            // the balance.
            balance.putExtra(VALUE_USERBALANCE_INFORMATION, GetUserBalance().FormatedUserBalance);
            mApp.sendBroadcast(balance);
        }
    }

    private void setCreationState(ECreationState state) {
        Intent intent = new Intent(BROADCASTID_CREATION_STATE);
        // The old state is read before the field is overwritten, so the broadcast carries both the
        // from state and the to state.
        intent.putExtra(VALUE_CREATION_FROM_STATE, mCreationState.getId());
        intent.putExtra(VALUE_CREATION_TO_STATE, state.getId());
        mCreationState = state;
        mApp.sendBroadcast(intent);
    }

    private void showError(VCCBError error) {
        // Shows the error as an alert with a single OK button that has no action; the header and
        // text come from VCCBError for this error.
        ShowAlertDialog(VCCBError.getHeader(error, mApp), VCCBError.getUserString(error, mApp),
                new Alert.Button(mApp.getString(R.string.Global_ButtonTextOk), null), null);
    }

    /*****************************************************************************************************
     * Account and log-on
     ****************************************************************************************************/

    public String getLabelName() {
        return UserAccount.getInstance().GetLabelName(mAccount.sUserName);
    }

    /**
     * LogIn needs only a live connection, account creation and recovery are always allowed, and
     * everything else requires LoggedOn. On refusal, a given denial receives the permission name
     * and the state's display text; for example, CallVoip while LoggedOff fills in "CallVoip" and
     * "Logged off".
     */
    public boolean IsUserPermittedTo(EPermission permission, Denial denialItem) {
        boolean permitted;
        switch (permission) {
            case LogIn:
                permitted = mApp.mConnectivityControl.GetInternetConnectionType() != IConnections.EConnectionType.None;
                break;
            case CreateUser:
            case ForgotPassword:
            case ForgotUsername:
                permitted = true;
                break;
            default:
                permitted = mUserState == UserState.LoggedOn;
                break;
        }
        if (!permitted && denialItem != null) {
            denialItem.WeAreTryingToAction = permission.name();
            denialItem.YouCannotDoThatBecauseReason = mUserState.toUserFriendlyString();
        }
        return permitted;
    }

    public boolean IsUserPermittedTo(EPermission permission) {
        return IsUserPermittedTo(permission, null);
    }

    /**
     * Runs the action synchronously only when permitted, and reports whether it ran.
     */
    public boolean authorisedAction(EPermission permission, Runnable action) {
        boolean permitted = IsUserPermittedTo(permission);
        if (permitted) {
            action.run();
        }
        return permitted;
    }

    public UserState GetCurrentUserState() {
        return mUserState;
    }

    public ECreationState GetCreationState() {
        return mCreationState;
    }

    public RegistrationResult GetRegistrationState() {
        return mRegistrationResult;
    }

    /**
     * True in every state except LoggedOn, including while LoggingOn.
     */
    public boolean UserShouldProvideCredentials() {
        return mUserState != UserState.LoggedOn;
    }

    public UserAccountInfo GetCurrentAccountInfo() {
        return mAccount;
    }

    public void SetCurrentAccountInfo(UserAccountInfo user_account_info) {
        mAccount = user_account_info;
        // Name and password are persisted before they are broadcast, so settings and receivers
        // agree; user_account_info must be non-null.
        mApp.settings.putString("UserName", mAccount.sUserName);
        mApp.settings.putString("Password", mAccount.sPassword);
        Intent intent = new Intent(BROADCASTID_CURRENT_ACCOUNT_INFO);
        intent.putExtra(VALUE_CURRENT_ACCOUNT_INFO_USERNAME, mAccount.sUserName);
        intent.putExtra(VALUE_CURRENT_ACCOUNT_INFO_PASSWORD, mAccount.sPassword);
        mApp.sendBroadcast(intent);
    }

    /**
     * With an e-mail address this asks the core for a new account first. The account is then stored
     * as the current one and, when it changed, logged on.
     */
    public boolean SetChangedUserAccount(String user_name, String first_name, String last_name, String email_address,
            int country, String password, int language_preference) {
        // A null or empty name is refused before anything is created, stored or logged on.
        if (user_name == null || user_name.isEmpty()) {
            return false;
        }
        if (email_address != null && !email_address.isEmpty()) {
            // Creating is broadcast before the core call and Idle after a failure, so the UI can
            // leave its progress state either way.
            setCreationState(ECreationState.Creating);
            int result = UserAccount.getInstance().CreateAccount(mApp.getLabelName(), user_name, password, email_address);
            // A non-zero core result becomes a VCCBError shown as an alert; the account is then
            // neither stored nor logged on, and the registration result is Failed.
            if (result != 0) {
                mRegistrationResult = RegistrationResult.Failed;
                setCreationState(ECreationState.Idle);
                showError(VCCBError.parse(result));
                return false;
            }
            mRegistrationResult = RegistrationResult.Registered;
            setCreationState(ECreationState.Created);
        }
        // Compared against the stored account before it is overwritten, so password must be
        // non-null or equals throws; for example, the same name with a new password counts as
        // changed.
        boolean changed = !user_name.equals(mAccount.sUserName) || !password.equals(mAccount.sPassword);
        SetCurrentAccountInfo(new UserAccountInfo(user_name, password));
        if (changed) {
            // The account was just stored, so the name check in StartSignIn passes; its return
            // code is ignored, and this method still returns true if the log-on is refused.
            StartSignIn(user_name);
        }
        return true;
    }

    /**
     * Returns 0 when a logon was posted or one for this user is already pending, and otherwise an
     * error id without posting anything. The checks run in order: a duplicate pending logon, then
     * a name matching the stored account with a non-empty password, then a live connection.
     */
    public int StartSignIn(final String user_name) {
        // A second call for the same user while LoggingOn does nothing and still reports success.
        if (mUserState == UserState.LoggingOn && user_name.equals(mLogonUser)) {
            return 0;
        }
        // user_name must be non-null; only the stored account can sign in, and after SignOut the
        // empty password blocks it until new credentials are set.
        if (!user_name.equals(mAccount.sUserName) || mAccount.sPassword.isEmpty()) {
            return VCCBError.userAccountNoUserAccount.getId();
        }
        if (!IsUserPermittedTo(EPermission.LogIn)) {
            // Without a connection the state becomes NoInternet before the connection-down id is
            // returned.
            setUserState(UserState.NoInternet, null);
            return VCCBError.userAccountConnectionDown.getId();
        }
        mLogonUser = user_name;
        // The password is captured now, so a later account change does not alter this pending
        // logon.
        final String password = mAccount.sPassword;
        setUserState(UserState.LoggingOn, null);
        // The core answers the log-on request asynchronously.
        mHandler.post(new Runnable() {
            public void run() {
                int result = UserAccount.getInstance().Logon(user_name, password);
                // Cleared before the state broadcast, so the next StartSignIn for this user is not
                // mistaken for a duplicate.
                mLogonUser = null;
                if (result == 0) {
                    setUserState(UserState.LoggedOn, null);
                } else {
                    setUserState(UserState.LoggedOnFailed, VCCBError.parse(result));
                }
            }
        });
        return 0;
    }

    public void SignOut() {
        // Logs off in the core, then keeps the name but stores an empty password, so StartSignIn
        // for the same user is refused until a password is set again.
        UserAccount.getInstance().Logoff(mAccount.sUserName);
        SetCurrentAccountInfo(new UserAccountInfo(mAccount.sUserName, ""));
        setUserState(UserState.LoggedOff, null);
    }

    public UserBalance GetUserBalance() {
        // The balance is built from the core's cents: 0 or less marks it too low, and 1234 cents
        // with symbol "$" formats as "$ 12.34". Locale.US keeps the dot as the decimal separator.
        UserBalance balance = new UserBalance(null);
        int cents = UserAccount.getInstance().GetBalanceInCents(mAccount.sUserName);
        balance.BalanceTooLow = cents <= 0;
        balance.FormatedUserBalance = String.format(Locale.US, "%s %.2f", GetCurrencySymbol(), cents / 100.0);
        return balance;
    }

    public String GetCurrencySymbol() {
        return UserAccount.getInstance().GetCurrencySymbol();
    }

    public IConfigurationStorage.ApplicationType GetApplicationType() {
        return mApp.getApplicationType();
    }

    /*****************************************************************************************************
     * Alerts
     ****************************************************************************************************/

    public Alert GetAlert(int id) {
        return mAlerts.get(id);
    }

    public void ShowAlertDialog(String title, String message, Alert.Button positive_button, Alert.Button negative_button) {
        // Ids rise from 0 and are never reused, so each dialog gets its own entry; the Intent
        // carries only the id.
        int id = mNextAlertId++;
        mAlerts.put(id, new Alert(title, message, positive_button, negative_button));
        Intent intent = new Intent(BROADCASTID_ALERTDIALOG);
        intent.putExtra(VALUE_ALERTDIALOG_ID, id);
        mApp.sendBroadcast(intent);
    }

    public void PopupToast(String text, int duration) {
        Intent intent = new Intent(BROADCASTID_POPUP_TOAST);
        intent.putExtra(VALUE_POPUP_TOAST_TEXT, text);
        intent.putExtra(VALUE_POPUP_TOAST_DURATION, duration);
        mApp.sendBroadcast(intent);
    }

    /*****************************************************************************************************
     * Phone numbers
     ****************************************************************************************************/

    public String GetCallerId() {
        return UserAccount.getInstance().GetCallerId(mAccount.sUserName);
    }

    /**
     * The account's own phone numbers: local access is used by calling from one of them.
     */
    public ArrayList<String> GetLocalAccessPhoneNumbers() {
        // Collects only the number text of each PhoneInfo the core returns, keeping the core's
        // order.
        ArrayList<String> numbers = new ArrayList<String>();
        for (UserAccount.PhoneInfo phone : UserAccount.getInstance().GetPhoneNumbers(mAccount.sUserName)) {
            numbers.add(phone.sPhoneNumber);
        }
        return numbers;
    }

    public ArrayList<String> GetCallBackPhoneNumbers() {
        // Call back uses the same numbers as local access.
        return GetLocalAccessPhoneNumbers();
    }

    public UserAccount.PhoneNumberInfo GetPhoneNumberInfo() {
        return new UserAccount.PhoneNumberInfo(GetCallerId(), UserAccount.getInstance().GetPhoneNumbers(mAccount.sUserName));
    }

    public int SetPhoneNumbers(UserAccount.PhoneInfo[] phone_numbers) {
        return UserAccount.getInstance().SetPhoneNumbers(mAccount.sUserName, phone_numbers);
    }

    /**
     * Makes the number the caller id; with add it also joins the account's phone numbers.
     */
    public int SetCallerId(String phone_number, boolean add) {
        // With add, the number is appended to the current list with an empty second field and a
        // false flag, and the whole list is written back before the caller id is set. The result
        // of that write is ignored; only the SetCallerId result is returned.
        if (add) {
            ArrayList<UserAccount.PhoneInfo> phones = new ArrayList<UserAccount.PhoneInfo>(
                    Arrays.asList(UserAccount.getInstance().GetPhoneNumbers(mAccount.sUserName)));
            phones.add(new UserAccount.PhoneInfo(phone_number, "", false));
            SetPhoneNumbers(phones.toArray(new UserAccount.PhoneInfo[0]));
        }
        return UserAccount.getInstance().SetCallerId(mAccount.sUserName, phone_number);
    }

    /*****************************************************************************************************
     * Buy credit
     ****************************************************************************************************/

    private class AppInAppProduct implements InAppProduct {
        private final int mCents;

        AppInAppProduct(int cents) {
            mCents = cents;
        }

        public String GetId() {
            // The id is built from the amount; for example, 500 cents gives "credit_500".
            return "credit_" + mCents;
        }

        public int GetAmountInCents() {
            return mCents;
        }
    }

    private class AppBuyCreditRequest implements BuyCreditRequest {
        /**
         * Starts as Idle; start moves it to InAppBillingNotPossible or SelectProduct.
         */
        private State mState = State.Idle;
        private String mReason = "";
        private boolean mNotified = false;
        private InAppProduct[] mProducts = new InAppProduct[0];

        void setState(State state) {
            mState = state;
            Intent intent = new Intent(BROADCASTID_BUY_CREDIT_UPDATE);
            // Every change broadcasts an update, but the extra holds the user state rather than
            // the purchase state, so receivers must read GetState.
            intent.putExtra(VALUE_CURRENT_USER_STATE, mUserState.getId());
            mApp.sendBroadcast(intent);
        }

        void start() {
            if (!CanBuyInApp()) {
                setState(State.InAppBillingNotPossible);
                return;
            }
            // Amounts come from a string-array resource; each entry must be a whole number of
            // cents, or parseInt throws NumberFormatException before any state is broadcast.
            String[] amounts = mApp.getResources().getStringArray(R.array.inapp_products_cents);
            mProducts = new InAppProduct[amounts.length];
            for (int i = 0; i < amounts.length; i++) {
                mProducts[i] = new AppInAppProduct(Integer.parseInt(amounts[i]));
            }
            setState(State.SelectProduct);
        }

        public boolean IsCancelled() {
            return mState == State.Cancelled;
        }

        public boolean IsFinished() {
            // Finished means not in a busy state and not waiting for a choice; for example,
            // Cancelled, PurchaseOk and PurchaseFailed all count as finished.
            return !IsBusy() && mState != State.SelectProduct;
        }

        public State GetState() {
            return mState;
        }

        public String GetReason() {
            return mReason;
        }

        public void Cancel() {
            setState(State.Cancelled);
        }

        public boolean CanBuyInApp() {
            // Needs both the app's own in-app billing permission and billing support reported by
            // InAppBilling.
            return mApp.mPermissionControl.isAllowed(PermissionControl.Permission.inapp_billing)
                    && InAppBilling.getInstance().IsBillingSupported();
        }

        public InAppProduct[] AllowedProducts() {
            return mProducts;
        }

        public boolean IsBusy() {
            return mState == State.ResolvingBillingSupported || mState == State.RequestingProductsList
                    || mState == State.CheckingProductAllowed || mState == State.RequestingPurchase;
        }

        /**
         * index must lie within AllowedProducts, which stays empty unless start reached
         * SelectProduct. The purchase call is synchronous: RequestingPurchase is broadcast, then
         * PurchaseOk, or PurchaseFailed with a reason.
         */
        public void SelectProduct(int index) {
            setState(State.RequestingPurchase);
            if (InAppBilling.getInstance().Purchase(mProducts[index].GetId())) {
                setState(State.PurchaseOk);
            } else {
                mReason = mApp.getString(R.string.BuyCredit_NotPaid);
                setState(State.PurchaseFailed);
            }
        }

        public boolean ShouldOpenWebsite() {
            // True only when start found in-app buying unavailable.
            return mState == State.InAppBillingNotPossible;
        }

        public boolean ShouldSelectInAppProduct() {
            return mState == State.SelectProduct;
        }

        public boolean WasUserNotified() {
            return mNotified;
        }

        public void SetUserNotified() {
            mNotified = true;
        }
    }

    public BuyCreditRequest GetBuyCredit() {
        return mBuyCredit;
    }

    public boolean ShowBuyCreditDialog() {
        // True only while a request is waiting for the user to pick a product.
        return mBuyCredit != null && mBuyCredit.ShouldSelectInAppProduct();
    }

    public void StartBuyCredit() {
        // Each start replaces the previous request, whose state can no longer be read through
        // GetBuyCredit.
        mBuyCredit = new AppBuyCreditRequest();
        mBuyCredit.start();
    }

    /*****************************************************************************************************
     * Feedback, invitations, top-up, website
     ****************************************************************************************************/

    private class AppSubmitFeedbackRequest implements SubmitFeedbackRequest {
        private State mState = State.Idle;
        private boolean mNotified = false;

        void setState(State state) {
            mState = state;
            // Each change broadcasts a bare update, and receivers fetch the state through
            // GetFeedback.
            mApp.sendBroadcast(new Intent(BROADCASTID_SUBMIT_FEEDBACK_UPDATE));
        }

        public State GetState() {
            return mState;
        }

        public void Cancel() {
            // Cancel sets Idle without broadcasting anything.
            mState = State.Idle;
        }

        public void SetUserNotified() {
            mNotified = true;
        }

        public boolean WasUserNotified() {
            return mNotified;
        }
    }

    public SubmitFeedbackRequest GetFeedback() {
        return mFeedback;
    }

    public void SubmitFeedback(String email_address, UserAccount.EIssueType issue_type, String description) {
        // Creates a new request for each submission; WaitResponse is broadcast before the
        // synchronous core call, then Submitted for a result of 0 or Error for anything else.
        mFeedback = new AppSubmitFeedbackRequest();
        mFeedback.setState(SubmitFeedbackRequest.State.WaitResponse);
        int result = UserAccount.getInstance().SubmitFeedback(email_address, issue_type, description);
        mFeedback.setState(result == 0 ? SubmitFeedbackRequest.State.Submitted : SubmitFeedbackRequest.State.Error);
    }

    public boolean SendInvitationSMS(String mobile_number) {
        return UserAccount.getInstance().SendInvitationSMS(mAccount.sUserName, mobile_number);
    }

    public boolean SendInvitationEMail(String email_address) {
        return UserAccount.getInstance().SendInvitationEMail(mAccount.sUserName, email_address);
    }

    public int GetMobileTopUpUrl(IGetUrl iGetUrl, String phone_nr) {
        String url = UserAccount.getInstance().GetMobileTopUpUrl(mAccount.sUserName, phone_nr);
        // A null URL counts as failure: the callback's failure method is called and the no-account
        // id is returned; otherwise the callback receives the URL and 0 is returned.
        if (url == null) {
            iGetUrl.IGetUrlFailed();
            return VCCBError.userAccountNoUserAccount.getId();
        }
        iGetUrl.IGetUrlSuccess(url);
        return 0;
    }

    public void OpenWebsite() {
        // The address is built by placing the label name between a www prefix and a .com suffix.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www." + mApp.getLabelName() + ".com/"));
        // Starting an activity from a context that is not an activity requires the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApp.startActivity(intent);
    }

    public void RequestExit() {
        mApp.RequestExit();
    }

    /*****************************************************************************************************
     * Not offered by this app: phone verification, SIP providers, banners
     ****************************************************************************************************/

    public VerificationRequest StartNarratorRequest(String phone_number) {
        // Phone verification is not offered: every verification request is null and every code
        // check returns the unknown-error id.
        return null;
    }

    public VerificationRequest StartSmsRequest(String phone_number) {
        return null;
    }

    public VerificationRequest StartValidateRequest(String phone_number, String validation_code) {
        return null;
    }

    public int CheckVerificationCode(String code) {
        return VCCBError.eUnknownError.getId();
    }

    public void ValidationCancelled() {
    }

    public VerificationRequest GetLastVerificationRequest() {
        return null;
    }

    public VerificationRequest GetLastValidationRequest() {
        return null;
    }

    public void onSmsReceived(String data) {
    }

    public int RequestNewVerificationCode() {
        return VCCBError.eUnknownError.getId();
    }

    public String[] GetSIPProviders() {
        // Returns an empty array rather than null, so callers can iterate over it without a check.
        return new String[0];
    }

    public void SIPUserLogin(String provider, String username, String password, String proxy, String sip_server, int port) {
    }

    public void SipUserLogoff() {
    }

    public String getAdMobPublisherId() {
        // No banner, publisher id or UI state is provided; these getters always return null.
        return null;
    }

    public Banner getCurrentBanner() {
        return null;
    }

    public UserInterfaceState getUIState() {
        return null;
    }
}
