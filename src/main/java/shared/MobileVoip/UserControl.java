package shared.MobileVoip;

import GarleLin.ConfigurationStorage.IConfigurationStorage;
import GarleLin.UserAccount.IUserAccount;
import GarleLin.UserAccount.UserAccount;
import GarleLin.UserAlert.IUserAlert;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Implementations must also fulfil IUserAccount and IUserAlert. The constants below name the
 * broadcasts and their extra keys, which the implementation and its listeners must share verbatim.
 */
public interface UserControl  extends IUserAccount, IUserAlert
{
    /**
     * Current state of the user interface
     */
    public interface UserInterfaceState
    {
        int getPort();
        String getProvider();
        String getProxy();
        String getSipServer();
        String getUsername();
        String getPassword();
        boolean isLoginButtonEnabled();
        String getNotificationBar();
        boolean allowedToRedraw();

        UIState getUIState();
        static public enum UIState
        {
            LoginScreen, FullApp, NotifyingInFullApp;
        }

        String getBlockingNotification();
    }

    public interface Banner
    {
        public enum Type{
            ThirdParty,//AdMob etc 
            WebClient,
            None
        };
        
        public interface WebClientData
        {
             String getBaseUrl();
             String getWebContent();  //e.g. fragment/banner/12345
        }

        boolean isVisible();
        //if type==ThirdParty
        String getThirdPartyExtraValue(String id);

        Type getType();
        
        //If exists at this moment
        WebClientData getWebClientData();
    }

    public interface IGetUrl
    {
        void IGetUrlSuccess(String url);

        void IGetUrlFailed();
    }

    /**
     * User balance information.
     */
    public class UserBalance
    {
        public boolean BalanceTooLow;
        public String FormatedUserBalance;
        public OnClickHandler OnClickHandler;

        /**
         * Only the click handler is set here. BalanceTooLow starts false and FormatedUserBalance
         * starts null until they are assigned.
         */
        public UserBalance(OnClickHandler handler)
        {
            OnClickHandler = handler;
        }

        public interface OnClickHandler
        {
            boolean onClicked();
        }
    }

    public class CProvider implements Comparable<CProvider>
    {
        public String sDescription;
        public int    iProduct;
        public int    iWxxProduct;
        public int    iBrand;
        /**
         * Orders providers by description, ignoring case. For example, "beta", "Alpha", "gamma"
         * sort to "Alpha", "beta", "gamma". Descriptions that differ only in case compare as 0,
         * while equals still compares identity, so a TreeSet would keep only one of them.
         */
        @Override
        public int compareTo(CProvider another)
        {
            // A null argument ranks this provider above it (returns 1), so nulls come first in an
            // ascending sort. Both sDescription values must be non-null, because
            // compareToIgnoreCase throws NullPointerException when called on a null string or
            // given one.
            if (another == null) return 1;
            // ascending order
            return this.sDescription.compareToIgnoreCase(another.sDescription);
        }

        @Override
        public String toString()
        {
            // An ArrayAdapter renders items through toString(), so the description is the row text
            // when CProviders are listed in one. It returns null if sDescription was never set.
            return sDescription;
        }
    }

    /**
     * Provider list states.
     */
    public enum EProviderListState
    {
        /**
         * Ids are explicit rather than ordinal, and parse must be kept in step with them.
         */
        Idle(0),
        Receiving(1),
        Received(2);

        private final int id;

        public int getId()
        {
            return id;
        }

        EProviderListState(int id)
        {
            this.id = id;
        }

        /**
         * This reverses getId. An id outside 0–2 throws java.security.InvalidParameterException,
         * which extends IllegalArgumentException and so is unchecked. Nothing forces callers to
         * catch it.
         */
        public static EProviderListState parse(int id)
        {
            switch (id)
            {
                case 0:
                    return Idle;
                case 1:
                    return Receiving;
                case 2:
                    return Received;
                default:
                    throw new InvalidParameterException();
            }
        }
    }

    /**
     * Creation states.
     */
    public enum ECreationState
    {
        Idle(0),
        Creating(1),
        Asking_Validate_Code(2),
        Wait_Request_New_Validate_Code_Result(3),
        Validating(4),
        Created(5);

        private final int id;

        public int getId()
        {
            return id;
        }

        ECreationState(int id)
        {
            this.id = id;
        }

        /**
         * Ids 0–5 map back to constants. Any other id throws the unchecked
         * InvalidParameterException, the same as EProviderListState.parse.
         */
        public static ECreationState parse(int id)
        {
            switch (id)
            {
                case 0:
                    return Idle;
                case 1:
                    return Creating;
                case 2:
                    return Asking_Validate_Code;
                case 3:
                    return Wait_Request_New_Validate_Code_Result;
                case 4:
                    return Validating;
                case 5:
                    return Created;
                default:
                    throw new InvalidParameterException();
            }
        }
    }

    /**
     * Phone verification states
     */
    public enum PhoneVerificationState
    {
        Unspecified(0),
        VerificationRequested(1),
        PromptingForCode(2),
        VerifyingCode(3),
        Finished(4);

        private final int id;

        public int getId()
        {
            return id;
        }

        PhoneVerificationState(int id)
        {
            this.id = id;
        }

        /**
         * Unlike the other state parsers, an unknown id returns null instead of throwing. Callers
         * must check for null first, because switching on a null enum throws NullPointerException.
         */
        public static PhoneVerificationState parse(int id)
        {
            switch (id)
            {
                case 0:
                    return Unspecified;
                case 1:
                    return VerificationRequested;
                case 2:
                    return PromptingForCode;
                case 3:
                    return VerifyingCode;
                case 4:
                    return Finished;
                default:
                    return null;
            }
        }
    }

    /**
     * Used for displaying alerts.
     */
    public class Alert
    {
        public Alert(String title, String message, Button positive_button, Button negative_button)
        {
            Title = title;
            Message = message;
            PositiveButton = positive_button;
            NegativeButton = negative_button;
        }

        public static class Button
        {
            public Button(String title, DialogInterface.OnClickListener onClickListener)
            {
                super();
                Title = title;
                Listener = onClickListener;
            }

            /**
             * Title and Listener have package access only. Code outside shared.MobileVoip can
             * build a Button but cannot read these fields back.
             */
            String                           Title;
            DialogInterface.OnClickListener Listener;
        }

        public String Title;
        public String Message;
        public Button PositiveButton;
        public Button NegativeButton;
    }

    /**
     * Used for displaying list alerts.
     */
    public class Alert_ListView
    {
        public Alert_ListView(String title, ArrayAdapter adapter, AdapterView.OnItemClickListener onItemClickListener)
        {
            Title = title;
            Adapter = adapter;
            Listner = onItemClickListener;
        }

        public String Title;
        public ArrayAdapter Adapter;
        /**
         * Listner is package-private, unlike Title and Adapter, so only code in shared.MobileVoip
         * can reach the click listener.
         */
        AdapterView.OnItemClickListener Listner;
    }

    /**
     * Permitted user actions
     */
    public enum EPermission
    {
        LogIn,
        LogOut,
        ManageCallerId,
        BuyCredit,
        ForgotPassword,
        CreateUser,
        SendMessage,
        CallVoip,
        CallBack,
        LocalAccess,
        ViewVOIPContacts,
        SendInvitations,
        ForgotUsername
    }

    /**
     * User denial descriptor
     */
    public class Denial
    {
        public String WeAreTryingToAction;
        public String YouCannotDoThatBecauseReason;
        public String PleaseSuggestion;

        /**
         * The parameters come as action, reason, suggestion and fill WeAreTryingToAction,
         * YouCannotDoThatBecauseReason and PleaseSuggestion respectively. The assignment order
         * below differs from the parameter order.
         */
        public Denial(String actionName, String reason, String suggestionText)
        {
            this.YouCannotDoThatBecauseReason = reason;
            this.PleaseSuggestion             = suggestionText;
            this.WeAreTryingToAction          = actionName;
        }

        /**
         * Leaves all three texts null until they are assigned.
         */
        public Denial(){}
    }

    /**
     * Interfaces and enums nested in an interface are implicitly public and static, so leaving off
     * "public" here does not narrow access.
     */
    interface BuyCreditRequest
    {

        enum State
        {
            Idle,
            ResolvingBillingSupported,
            RequestingProductsList,
            SelectProduct,
            InAppBillingNotPossible,
            CheckingProductAllowed,
            RequestingPurchase,
            PurchaseOk,
            PurchaseFailed,
            Error,
            Cancelled
        }

        boolean IsCancelled();
        boolean IsFinished();
        State   GetState();
        String  GetReason();
        void    Cancel();
        boolean CanBuyInApp();
        InAppProduct[] AllowedProducts();
        boolean IsBusy();
        void    SelectProduct(int index);
        boolean ShouldOpenWebsite();
        boolean ShouldSelectInAppProduct();
        boolean WasUserNotified();
        void    SetUserNotified();
    }

    interface InAppProduct
    {
        String GetId();
        /**
         * The amount is in whole cents, so 499 means 4.99 of the main currency unit.
         */
        int GetAmountInCents();
    }

    /**
     * Call back info
     */
    public class PhoneNumber
    {
        public PhoneNumber(String type, String nr, boolean verified)
        {
            this.Number = nr;
            this.Type = type;
            this.Verified = verified;
        }

        public String Number;
        public String Type;
        public boolean Verified;
    }

    interface PhoneVerification
    {
        int     GetVerificationType();
        UserAccount.PhoneInfo  GetPhoneInfo();
        String  GetProvidedCode();
        int     GetTotalInvalidCodesProvided();
        PhoneVerificationState GetState();
    }

    interface SubmitFeedbackRequest
    {
        enum State
        {
            Idle,
            WaitResponse,
            Submitted,
            Error
        };

        State GetState();
        void Cancel();
        void SetUserNotified();
        boolean WasUserNotified();
    }

    interface VerificationRequestListener
    {
        void OnFinished(VerificationRequest request);
    }

    interface VerificationRequest
    {
        boolean isFinished();
        enum ResultCode
        {
            /**
             * Each id is fixed explicitly, so reordering the constants keeps their ids. A new
             * constant needs a matching case in parse, or its id parses to null.
             */
            rcUnknown(0),
            rcSuccess(1),
            rcSystemError(2),
            rcAlreadyVerified(3),
            rcAccountCliInBlockedPrefixes(100),
            rcAccountCliInBnrFraudBlock(101),
            rcAccountCliInBlockedPRSPrefixes(102),
            rcAccountCliInvalidNumber(103),
            rcAccountCliVelocityExceeded(104),
            rcAccountUsernameVelocityExceeded(105),
            rcAccountLockVelocityExceeded(106),
            rcAccountFraudDetectionByHitList(107),
            rcAccountCliInGmsBlockedPrefixes(108),
            rcNarratorFailedToStartCall(1000),
            rcNarratorConnectedNoCodePlayed(1002),
            rcNarratorNoAnswer(1003),
            rcNarratorBusy(1004),
            rcSmsNotMobileNumber(10000),
            rcSmsFailed(10001),
            rcValidateInvalidCode(100000);

            private final int id;

            public int getId()
            {
                return id;
            }

            ResultCode(int id)
            {
                this.id = id;
            }

            /**
             * Ids are grouped by size (0–3 general, 100–108 account checks, 1000s narrator, 10000s
             * SMS, 100000 validation) and are not contiguous. 1001 has no constant, so parse(1001)
             * returns null like any other unknown id. Callers must null-check the result.
             */
            public static ResultCode parse(int id)
            {
                switch (id)
                {
                    case 0:           return rcUnknown;
                    case 1:           return rcSuccess;
                    case 2:           return rcSystemError;
                    case 3:           return rcAlreadyVerified;
                    case 100:         return rcAccountCliInBlockedPrefixes;
                    case 101:         return rcAccountCliInBnrFraudBlock;
                    case 102:         return rcAccountCliInBlockedPRSPrefixes;
                    case 103:         return rcAccountCliInvalidNumber;
                    case 104:         return rcAccountCliVelocityExceeded;
                    case 105:         return rcAccountUsernameVelocityExceeded;
                    case 106:         return rcAccountLockVelocityExceeded;
                    case 107:         return rcAccountFraudDetectionByHitList;
                    case 108:         return rcAccountCliInGmsBlockedPrefixes;
                    case 1000:        return rcNarratorFailedToStartCall;
                    case 1002:        return rcNarratorConnectedNoCodePlayed;
                    case 1003:        return rcNarratorNoAnswer;
                    case 1004:        return rcNarratorBusy;
                    case 10000:       return rcSmsNotMobileNumber;
                    case 10001:       return rcSmsFailed;
                    case 100000:      return rcValidateInvalidCode;
                    default:          return null;
                }
            }
        }

        enum Type
        {
            Text(0),
            PhoneCall(1),
            Validate(2);

            private final int id;

            public int getId()
            {
                return id;
            }

            Type(int id)
            {
                this.id = id;
            }

            /**
             * Only ids 0–2 are known. Any other id returns null rather than throwing.
             */
            public static Type parse(int id)
            {
                switch (id)
                {
                    case 0:
                        return Text;
                    case 1:
                        return PhoneCall;
                    case 2:
                        return Validate;
                    default:
                        return null;
                }
            }
        }

        Type getType();
        String getPhoneNumber();
        ResultCode getResultCode();
        boolean isSuccess();
    }

    /**
     * Action which controls user alerts.
     */
    public static final String BROADCASTID_ALERTDIALOG            = "solredor.MobileApplication.Value.ALERTDIALOG";
    /**
     * Interface fields are implicitly public static final, so the constants written without
     * "public" are just as visible as those with it. Sender and receiver match these broadcast
     * names and keys on the exact text, so a value can only change on both sides together.
     */
    static final String VALUE_ALERTDIALOG_ID                      = "solredor.MobileApplication.Value.ALERTDIALOG_ID";

    static final String BROADCASTID_POPUP_TOAST                   = "solredor.MobileApplication.Value.POPUP_TOAST";
    static final String VALUE_POPUP_TOAST_TEXT                    = "solredor.MobileApplication.Value.POPUP_TOAST_TEXT";
    static final String VALUE_POPUP_TOAST_DURATION                = "solredor.MobileApplication.Value.POPUP_TOAST_DURATION";

    static final String BROADCASTID_LISTVIEWDIALOG                = "solredor.MobileApplication.Value.LISTVIEWDIALOG";

    /**
     * Action which reports authentication state
     */
    static public final String BROADCASTID_REGISTRATION_STATE     = "solredor.Scydo.BroadCastId.REGISTRATION";
    static final String VALUE_REGISTRATION_STATE                  = "solredor.Scydo.Value.REGISTRATION_STATE";
    static final String VALUE_REGISTRATION_ERROR                  = "solredor.Scydo.Value.REGISTRATION_ERROR";
    static final String VALUE_REGISTRATION_ERROR_HEADER           = "solredor.Scydo.Value.REGISTRATION_ERROR_HEADER";
    static final String VALUE_REGISTRATION_ERROR_STRING           = "solredor.Scydo.Value.REGISTRATION_ERROR_STRING";

    /**
     * Action which reports UI state
     */
    static final String BROADCASTID_UI_STATE                      = "solredor.MobileVoip.BroadCastId.UI_STATE";

    /**
     * Action which reports creation state
     */
    static final String BROADCASTID_CREATION_STATE                = "solredor.MobileVoip.BroadCastId.CREATION";
    static final String VALUE_CREATION_FROM_STATE                 = "solredor.MobileVoip.Value.CREATION_FROM_STATE";
    static final String VALUE_CREATION_TO_STATE                   = "solredor.MobileVoip.Value.CREATION_TO_STATE";

    /**
     * Action which reports user state
     */
    static final String BROADCASTID_CURRENT_USER_STATE            = "solredor.MobileVoip.BroadCastId.CURRENT_USER_STATE";
    static final String VALUE_CURRENT_USER_STATE                  = "solredor.MobileVoip.Value.CURRENT_USER_STATE";
    static final String VALUE_CURRENT_USER_BALANCE                = "solredor.MobileVoip.Value.CURRENT_USER_BALANCE";

    /**
     * Action which reports user balance information
     */
    static final String BROADCASTID_USERBALANCE_INFORMATION       = "solredor.Scydo.BroadCastId.USERBALANCE_INFORMATION";
    static final String VALUE_USERBALANCE_INFORMATION             = "solredor.Scydo.Value.USERBALANCE_INFORMATION";

    /**
     * Action which reports sip providers update
     */
    static final String BROADCASTID_SIP_PROVIDERS_UPDATE          = "solredor.MobileVoip.BroadCastId.SIP_PROVIDERS_UPDATE";

    /**
     * Action which reports providers list update
     */
    static final String BROADCASTID_PROVIDER_LIST_STATE           = "solredor.MobileVoip.BroadCastId.PROVIDER_LIST_STATE";
    static final String VALUE_PROVIDER_LIST_STATE                 = "solredor.MobileVoip.Value.PROVIDER_LIST_STATE";

    /**
     * Action which reports result of account verification
     */
    static final String BROADCASTID_VERIFICATION_STATE            = "solredor.Scydo.BroadCastId.VERIFICATION";
    static final String VALUE_VERIFICATION_STATE                  = "solredor.Scydo.Value.VERIFICATION_STATE";
    static final String VALUE_VERIFICATION_RESULT                 = "solredor.Scydo.Value.VERIFICATION_RESULT";

    /**
     * Value which reports registration information
     */
    static final String VALUE_REGISTRATION_RESULT                 = "solredor.Scydo.Value.REGISTRATION_RESULT";

    /**
     * Action which reports User Account information
     */
    static final String BROADCASTID_CURRENT_ACCOUNT_INFO          = "solredor.MobileVoip.BroadCastId.CURRENT_ACCOUNT_INFO";
    static final String VALUE_CURRENT_ACCOUNT_INFO_USERNAME       = "solredor.MobileVoip.Value.CURRENT_ACCOUNT_INFO_USERNAME";
    static final String VALUE_CURRENT_ACCOUNT_INFO_PASSWORD       = "solredor.MobileVoip.Value.CURRENT_ACCOUNT_INFO_PASSWORD";

    /**
     * Action to buy credit
     */
    static final String BROADCASTID_BUY_CREDIT_UPDATE            = "solredor.MobileVoip.BroadCastId.BUY_CREDIT_UPDATE";

    /**
     * Action to set banner visibility
     */
    static final String BROADCASTID_BANNER_CONTROL_UPDATE     = "solredor.MobileVoip.BANNER_CONTROL_UPDATE";
    
    /**
     * Action to notify about Submit Feedback action
     */
    public static final String BROADCASTID_SUBMIT_FEEDBACK_UPDATE = "solredor.MobileVoip.BroadCastId.SUBMIT_FEEDBACK_UPDATE";

    /*****************************************************************************************************
     * Phone verification
     ****************************************************************************************************/
    /**
     * Action to notify about verification request/validation request
     */
    static final String BROADCASTID_VERIFICATION_REQUEST_UPDATE  = "solredor.MobileVoip.BroadCastId.VERIFICATION_REQUEST_UPDATE";
    public static final String BROADCASTID_VALIDATION_REQUEST_UPDATE = "solredor.MobileVoip.BroadCastId.VALIDATION_REQUEST_UPDATE";

    /**
     * Action to notify about phone verification activity state
     */
     public static final String BROADCASTID_PHONE_VERIFICATION_UPDATE = "solredor.MobileVoip.BroadCastId.PHONE_VERIFICATION_UPDATE";
     public static final String VALUE_PHONE_VERIFICATION_TYPE = "solredor.MobileVoip.Value.PHONE_VERIFICATION_TYPE";
     public static final String VALUE_PHONE_VERIFICATION_RESULT = "solredor.MobileVoip.Value.PHONE_VERIFICATION_RESULT";
     public static final String VALUE_VERIFICATION_PHONENR = "solredor.MobileVoip.Value.VERIFICATION_PHONENR";
     public static final String VALUE_VALIDATION_TYPE = "solredor.MobileVoip.Value.VALIDATION_TYPE";

    /**
     * Action to get verification code from narrator call
     */
    public static final String BROADCASTID_PHONE_VERIFICATION_CODE = "solredor.MobileVoip.BroadCastId.PHONE_VERIFICATION_CODE";
    public static final String VALUE_VERIFICATION_RESULT_CODE = "solredor.MobileVoip.Value.VERIFICATION_RESULT_CODE";
    public static final String VALUE_PHONE_VERIFICATION_PHONENR = "solredor.MobileVoip.Value.PHONE_VERIFICATION_PHONENR";
    public static final String VALUE_PHONE_VERIFICATION_PHONETYPE = "solredor.MobileVoip.Value.PHONE_VERIFICATION_PHONETYPE";

    /**
     * Action to send verification request validation code to server
     */
    public static final String BROADCASTID_PHONE_VERIFICATION_CODE_RESULT  = "solredor.MobileVoip.BroadCastId.PHONE_VERIFICATION_CODE_RESULT";
    public static final String VALUE_NEW_VALIDATE_CODE_REQUEST_RESULT = "solredor.MobileVoip.Value.VALUE_NEW_VALIDATE_CODE_REQUEST_RESULT";
    public static final String VALUE_PHONE_VERIFICATION_ERROR = "solredor.MobileVoip.Value.PHONE_VERIFICATION_ERROR";

    /**
     * Action to notify phone verification errors
     */
    public static final String BROADCASTID_PHONE_VERIFICATION_ERROR  = "solredor.MobileVoip.BroadCastId.PHONE_VERIFICATION_ERROR";
    public static final String VALUE_PHONE_VERIFICATION_ERROR_DESCRIPTION = "solredor.MobileVoip.Value.PHONE_VERIFICATION_ERROR_DESCRIPTION";

    /**
     * Modules use this function to verify allowed or denied permissions.
     * @param permission Permission to query
     * @param denialItem All information about a denial (if used).
     * @return true permitted, false denied
     */
    boolean IsUserPermittedTo(EPermission permission, Denial denialItem);

    /**
     * Shorthand verfion: no parameters
     * @param permission from EPermission
     */
    boolean IsUserPermittedTo(EPermission permission);

    /**
     * Shorthand verfion: default params
     * @param permission from EPermission
     * @param action code to execute
     */
    boolean authorisedAction(EPermission permission, Runnable action);

    /**
     * Starts narrator request
     * Asynchronously makes a phone call with the phone verification code
     * @param phone_number of the phone to make verification call to
     * @return started request
     */
    VerificationRequest StartNarratorRequest(String phone_number);

     /**
     * Starts sms request
     * Asynchronously sends sms with the phone verification code
     * @param phone_number of the phone to send the verification sms to
     * @return started request
     */
    VerificationRequest StartSmsRequest(String phone_number);


 /**
     * Starts validate and associate request
     * Validates and assiotiates a phone number with username at the same time
     * @param phone_number of the phone to validate
     * @return started request
     */
    VerificationRequest StartValidateRequest(String phone_number, String validation_code);


     /**
     * Used to verify phone number with provided verification code
     * @param code of verification
     * @return verification result code
     */
    int CheckVerificationCode(String code);

    /***
     * Called when validation popup was cancelled/closed
     */
    void ValidationCancelled();

    /**
     * Gets info about currently processed VerificationRequest
     * @return request info object
     */
    VerificationRequest  GetLastVerificationRequest();

    /**
     * Gets information about currently processed ValidationRequest
     * @return request info object
     */
    VerificationRequest GetLastValidationRequest();

    /**
     * Called when an sms was received.
     */
    void onSmsReceived(String data);

    /**
     * Gets an alert by its id.
     */
    Alert GetAlert(int id);

    /**
     * Shows an alert dialog.
     */
    void ShowAlertDialog(String title, String message, Alert.Button positive_button, Alert.Button negative_button);

    /**
     * Gets the CallerId.
     */
    String     GetCallerId();

    /**
     * Gets the caller numbers for which users can perform a CLI request.
     */
    ArrayList<String> GetLocalAccessPhoneNumbers();

    /**
     * Gets the callback phone numbers from the user.
     */
    ArrayList<String> GetCallBackPhoneNumbers();

    /**
     * Gets the SIP providers.
     */
    String[] GetSIPProviders();

    /**
     * Logs in a SIP user.
     */
    void SIPUserLogin(String provider, String username, String password, String proxy, String sip_server, int port);

    /**
     * Logs off the SIP user.
     */
    void SipUserLogoff();

    /**
     * This returns the type of application.
     */
    IConfigurationStorage.ApplicationType GetApplicationType();

    /**
     * PopupToast a message.
     *
     * @param text     Text to display.
     * @param duration Display duration.
     */
    void PopupToast(String text, int duration);

    /**
     * Get user state.
     */
    UserState GetCurrentUserState();

    /**
     * Get creation state.
     */
    ECreationState GetCreationState();

    /**
     * Get registration state.
     */
    IUserAccount.RegistrationResult GetRegistrationState();

    /**
     * Whether the user has to enter credentials.
     */
    boolean UserShouldProvideCredentials();

    /**
     * Get current user information.
     */
    UserAccountInfo GetCurrentAccountInfo();

    /**
     * Set current user information.
     */
    void SetCurrentAccountInfo(UserAccountInfo user_account_info);

    /**
     * Get the current phone number information.
     */
    UserAccount.PhoneNumberInfo GetPhoneNumberInfo();

    /**
     * Sends a creation request to the server.
     */
    boolean SetChangedUserAccount(
            String user_name,
            String first_name,
            String last_name,
            String email_address,
            int country,
            String password,
            int language_preference);

    /**
     * Sends a sign in request to the server.
     *
     * @param user_name User name.
     * @return Result code.
     */
    int StartSignIn(final String user_name);

    /**
     * Sets phone numbers to user account.
     */
    int SetPhoneNumbers(UserAccount.PhoneInfo[] phone_numbers);

    /**
     * Sets CallerId.
     */
    int SetCallerId(String phone_number, boolean add);

    /**
     * Request from backend a new verification code via sms. NOTE: This method returns controll to user, actual result is broadcasted with verificationcodeupdate broadcast.
     */
    int RequestNewVerificationCode();

    /**
     * Gets user balance
     */
    UserBalance GetUserBalance();

    /**
     * Gets the currency symbol.
     */
    String GetCurrencySymbol();

    /*****************************************************************************************************
     * Buy Credit
     ****************************************************************************************************/

    /**
     * Get buy credit state.
     */
    BuyCreditRequest GetBuyCredit();


    /**
     * Shows buy credit dialog.
     */
    boolean ShowBuyCreditDialog();

    /**
     * Starts a buy credit request
     */
    void StartBuyCredit();


    /**
     * Get submit feedback state.
     */
    SubmitFeedbackRequest GetFeedback();

    /**
     * Submits user feedback.
     */
    void SubmitFeedback(String email_address, UserAccount.EIssueType issue_type, String description);

    String getAdMobPublisherId();

    Banner getCurrentBanner();
    
    /**
     * Open website.
     */
    void OpenWebsite();

    /**
     * Request application to terminate.
     */
    void RequestExit();
    
    /**
     * Gets mobile topup url from web svc.
     */
    int GetMobileTopUpUrl(IGetUrl iGetUrl, String phone_nr);

    
    /**
     * Send invation via sms.
     */
    boolean SendInvitationSMS(String mobile_number);

    /**
     * Send invation via email.
     */
    boolean SendInvitationEMail(String email_address);
    
    /**
     * Clears all user data
     */
    void SignOut();


    /**
     * This is distinct from UserInterfaceState.getUIState(). This method returns the whole
     * interface snapshot, while that one returns only the UIState screen value.
     */
    UserInterfaceState getUIState();
}
