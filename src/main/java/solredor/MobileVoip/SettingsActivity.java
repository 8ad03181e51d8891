/*
 * Runs the settings tab of a tab-grouped VoIP client. It switches between a login form and a
 * logged-in view with a menu list, shows a logging-in overlay with a frame-by-frame loader, and
 * follows up on credit purchases. State intents, from the broadcasts subscribed in
 * onSetupReceivers or built in onResume, are passed to update, which holds the global CLock while
 * it reads the user control, toggles layouts, rebuilds the menu list and reacts to the buy-credit
 * request. The login button reaches checkUserAccountChanged, which starts sign-in and sets
 * mUserIsTryingToLogin; the next LoggedOn, LoggedOnFailed or NoInternet state clears that flag in
 * checkTryingToLogIn. Child screens open through the parent TabGroupActivity, so this activity
 * must be hosted inside one.
 */
package solredor.MobileVoip;

import GarleLin.CLock;
import GarleLin.UserAccount.IUserAccount;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import shared.MobileVoip.AdvertisingAdapter;
import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.Debug;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.MobileApplicationBroadcastReceiver;
import shared.MobileVoip.PermissionControl;
import shared.MobileVoip.TabControl;
import shared.MobileVoip.TabGroupActivity;
import shared.MobileVoip.UserControl;

public class SettingsActivity extends MobileApplicationActivity {
    public static SettingsActivity instance;

    private LinearLayout mLayoutLogin;
    private LinearLayout mLayoutLoggedIn;
    private RelativeLayout mLayoutLoggingInOverlay;
    private Button mButtonLogin;
    private Button mButtonBuyCredit;
    private EditText mEditTextUserName;
    private EditText mEditTextPassword;
    private TextView mTextViewCurrentUser;
    private TextView mTextViewCurrentLabel;
    /**
     * The two description views are looked up by name at runtime, so they stay null when the
     * inflated layout lacks those ids. update then formats label and value into the single
     * current-user or current-label view instead of splitting them across two views.
     */
    private TextView mTextViewCurrentUser_description; 
    private TextView mTextViewCurrentLabel_description;
    private TextView mTextViewLoggingInText;
    private TextView mTextViewCredits;
    private TextView textViewCallerId;
    
    private Button mOverlayDiagnoseButton;
    private Button mOverlayFeedbackButton;
    private Button mOverlayCloseButton;
    /**
     * Set when the user closes the overlay with its close button. While it is true, onResume skips
     * its state refresh entirely. update resets it only on LoggedOn or LoggedOff, so the overlay
     * can appear again after the next completed login or logout.
     */
    private boolean mOverlayClosedByUser = false;
    /**
     * Written true in onPause and false in onResume; no method shown here reads it.
     */
    private boolean mPauzed = false;

    private ImageView mImageViewLargeLogo;
    private ListView mListView;
    /**
     * The site text is derived in onCreate from the app_name string. It is reused in the share
     * messages and in the share links built in UpdateListView.
     */
    private String mobileVoipSite;
    private String mobileVoipUrl;
    private String txtTwitter;
    private String txtFaceBook;
    private String appName;
    /**
     * Holds the last dot-separated segment of the package name. It is compared case-insensitively
     * against fixed names to choose loader frame counts, title bar icons and help or share links.
     */
    private String mAppName;

    /**
     * Title-bar logout action. It signs out only when the user control permits LogOut, then
     * empties the password field so the masked placeholder can't be resubmitted by the next login
     * press.
     */
    private TabControl.TitleBarHandler mLogOutHandler = new TabControl.TitleBarHandler() {
        public boolean onClicked() {
            if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.LogOut)) {
                getApp().mUserControl.SignOut();
                mEditTextPassword.setText("");
            }
            return false;
        }           
    };
    private TabControl.TitleBarHandler mDummyHandler = new TabControl.TitleBarHandler() {
        public boolean onClicked() {
            return false;
        }           
    };
    /**
     * Last credentials known to this screen. checkUserAccountChanged compares the edited fields
     * against them to decide whether the account must be stored again before sign-in. After
     * updateUserAccount, sLastPassword holds a placeholder rather than the real password.
     */
    private String sLastUsername = "";
    private String sLastPassword = "";
    /**
     * True from a StartSignIn that returned 0 until checkTryingToLogIn handles a final state.
     * While it is true, update and UpdateListView keep the login form and login menu, and onResume
     * restarts the loader animation.
     */
    private boolean mUserIsTryingToLogin = false;

    private final int REQUEST_CALLER_ID = 1;
    /**
     * Non-null only while a dialog created by showBuyCreditProgress exists. It is set back to null
     * by clearBuyCreditProgress or by that dialog's cancel listener.
     */
    private ProgressDialog progressBarBuyCredit;

    public SettingsActivity() {
        super(R.menu.menu_settings_activity, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.Trace(this, "onCreate - Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);

        appName = getString(R.string.app_name);
        // Both strings depend only on the app_name resource, so every build shares one pattern and
        // differs only in that name.
        mobileVoipSite = "www." + appName + ".com/";
        mobileVoipUrl = "http://" + mobileVoipSite;

        txtTwitter = getResources().getString(R.string.twitter_Message) + mobileVoipSite;
        txtFaceBook = getResources().getString(R.string.facebook_Message) + mobileVoipSite;

        // split takes a regex, hence the escaped dot. For example, a package named a.b.c yields
        // the parts a, b, c, and mAppName becomes c.
        String[] parts = getApplicationContext().getPackageName().split("\\.");
        mAppName = parts[parts.length-1]; 

        mLayoutLogin = (LinearLayout)findViewById(R.id.LinearLayoutLogin);
        mLayoutLoggedIn = (LinearLayout)findViewById(R.id.LinearLayoutLoggedIn);
        mOverlayDiagnoseButton = (Button)findViewById(R.id.LayoutSettings_Diagnose);
        mOverlayFeedbackButton = (Button)findViewById(R.id.LayoutSettings_Feedback);
        mOverlayCloseButton = (Button)findViewById(R.id.LayoutSettings_Close);
        mEditTextPassword = (EditText)findViewById(R.id.EditTextSettingsPassword);
        mButtonLogin = (Button)findViewById(R.id.ButtonSettingsLogin);
        mTextViewCurrentUser = (TextView)findViewById(R.id.TextViewSettingsCurrentUser);
        mTextViewCurrentLabel = (TextView)findViewById(R.id.TextViewSettingsCurrentLabel);
        mButtonBuyCredit = (Button)findViewById(R.id.ButtonSettingsBuyCredit);
        mEditTextUserName = (EditText)findViewById(R.id.EditTextSettingsName);
        mLayoutLoggingInOverlay = (RelativeLayout)findViewById(R.id.LoggingInOverlay);
        mTextViewLoggingInText = (TextView)findViewById(R.id.LoggingInText);
        // Looked up by name instead of a generated id, so the credits view may be missing from
        // this build's layout and the field may be null. update checks it before every use.
        mTextViewCredits = (TextView)findViewById(getResources().getIdentifier("TextViewSettingsCredits", "id", getPackageName()));


        mTextViewCurrentUser_description = (TextView)findViewById(getResources().getIdentifier("TextViewSettingsCurrentUser_description","id", getPackageName()));
        mTextViewCurrentLabel_description = (TextView)findViewById(getResources().getIdentifier("TextViewSettingsCurrentLabel_description","id", getPackageName()));
        // The large logo is optional in the same way. update and the soft-keyboard receiver check
        // it for null before changing its visibility.
        mImageViewLargeLogo = (ImageView)findViewById(getResources().getIdentifier("SettingsLargeLogo","id", getPackageName()));
        mListView=(ListView)findViewById(R.id.ListViewSettings);      
        // Built once here so the list shows before the first state intent arrives. At this point
        // vccbLoggingIn and mUserIsTryingToLogin are still false, so only
        // UserShouldProvideCredentials decides which menu set appears.
        UpdateListView();

        mOverlayDiagnoseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The proximity sensor description is handed to the test control before the
                // diagnose screen opens, so the test has the sensor details from the start.
                getApp().mTestControl.StartTest(getProximitySensorInfo());
                // Child screens start through the parent tab group so they stay inside this tab.
                // The cast requires the parent to be a TabGroupActivity.
                Intent intent = new Intent(getParent(), DiagnoseActivity.class);
                ((TabGroupActivity) getParent()).startChildActivity("DiagnoseActivity", intent);
            }
        });

        mOverlayFeedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getParent(), FeedbackActivity.class);
                ((TabGroupActivity) getParent()).startChildActivity("FeedbackActivity", intent);
            }
        });

        mOverlayCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the loader animation before hiding the overlay. The flag then keeps
                // onResume from refreshing state and showing the overlay again.
                clearUpdate();            
                mOverlayClosedByUser = true;
                mLayoutLoggingInOverlay.setVisibility(View.GONE);
            }
        });

        // The empty click handler makes the overlay consume taps, so the form underneath can't be
        // used while the overlay is shown.
        mLayoutLoggingInOverlay.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
            }
        });

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkUserAccountChanged();
            }
        });
        mButtonBuyCredit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.BuyCredit)) {
                    // Starting a purchase holds the same CLock that update holds. It therefore
                    // can't interleave with a refresh that is reading the buy-credit request, and
                    // the finally block releases the lock even if the call throws.
                    CLock.getInstance().myLock();
                    try {
                        getApp().mUserControl.StartBuyCredit();
                    } finally {
                        CLock.getInstance().myUnlock();
                    }
                }
            }
        });
        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Focusing the password field empties it, so the masked placeholder can't be
                // edited into a wrong password. Losing focus hides the soft keyboard for this
                // field's window.
                if(hasFocus)
                {
                    mEditTextPassword.setText(""); 					
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), 0);
                }
            }
        });
        mEditTextUserName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    // Focusing the username field also empties the password. After changing users,
                    // the password has to be typed again.
                    mEditTextPassword.setText(""); 					
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditTextUserName.getWindowToken(), 0);
                }

            }
        });
        mEditTextUserName.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            @SuppressLint("NewApi")
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // Any edit of the username wipes a non-empty password. updateUserAccount sets the
                // username before the password for this reason: in the reverse order the
                // placeholder would be erased as soon as the username changed.
                if(!mEditTextPassword.getText().toString().contentEquals("")){
                    mEditTextPassword.setText("");  
                }
            }
        }); 
        // The array has mLoaderImageMaxCount + 1 slots, computed with the initial 16, so there are
        // 17 slots. They are filled in order with frames 1 to 17.
        mLoaderImages[0]= R.drawable.loader_frame_1;
        mLoaderImages[1]= R.drawable.loader_frame_2;
        mLoaderImages[2]= R.drawable.loader_frame_3;
        mLoaderImages[3]= R.drawable.loader_frame_4;
        mLoaderImages[4]= R.drawable.loader_frame_5;
        mLoaderImages[5]= R.drawable.loader_frame_6;
        mLoaderImages[6]= R.drawable.loader_frame_7;
        mLoaderImages[7]= R.drawable.loader_frame_8;
        mLoaderImages[8]= R.drawable.loader_frame_9;
        mLoaderImages[9]= R.drawable.loader_frame_10;
        mLoaderImages[10]= R.drawable.loader_frame_11;
        mLoaderImages[11]= R.drawable.loader_frame_12;
        mLoaderImages[12]= R.drawable.loader_frame_13;
        mLoaderImages[13]= R.drawable.loader_frame_14;
        mLoaderImages[14]= R.drawable.loader_frame_15;
        mLoaderImages[15]= R.drawable.loader_frame_16;
        mLoaderImages[16]= R.drawable.loader_frame_17;
        mLoaderView= (ImageView) findViewById(R.id.LoggingInLoader);
        // For this package suffix, drawNext wraps after index 9, so only the first ten frames
        // cycle. The array keeps all 17 entries.
        if(mAppName.equalsIgnoreCase("mobicalls")){
            mLoaderImageMaxCount = 9;
        }

        // Shows frame 0 right away so the loader view is never blank before the first animation
        // step.
        mCurrentLoaderImage=0;
        drawCurrentImage();   
        // A redirect to the caller-ID target opens the numbers screen only when ManageCallerId is
        // permitted. Any redirect arguments are forwarded as extras of the child intent.
        addRedirectionListener("solredor.MobileVoip.REDIRECT.CALLER_ID", new MobileApplicationActivity.OnRedirectListener() {
            public void onRedirect(Bundle args) {
                Debug.Trace(this,"redirectionlistener - REDIRECT_TO_CALLER_ID");
                if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.ManageCallerId)) {
                    Intent intent = new Intent(getParent(), ManageNumbersActivity.class);
                    if(args != null){
                        intent.putExtras(args);
                    }
                    ((TabGroupActivity) getParent()).startChildActivity("PhoneNumbersActivity",intent);
                }
            }
        });
        Debug.Trace(this, "onCreate - Einde");
    }
    /**
     * Sentinel entries appended to the local-access number list. setLocalAccessId recognises them
     * by object identity, not by their text.
     */
    private final static String ClearCurrentID = "Clear current";
    private final static String NotListed = "Not listed";
    /**
     * Asks before clearing. The clear button sets the default local access number to null and
     * shows a long toast; the other button only dismisses the dialog.
     */
    private void showClearLocalAccessIdDialog(String message) {
        getApp().mUserControl.ShowAlertDialog(
                getResources().getString(R.string.SettingsActivity_ShowAlertDialogClearTitle),
                message,        
                new UserControl.Alert.Button(
                        getResources().getString(R.string.Global_ButtonTextClear),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getApp().mCommunicationControl.SetDefaultLocalAccessNumber(null);                       
                                getApp().mUserControl.PopupToast(
                                        getResources().getString(R.string.SettingsActivity_ShowAlertDialogCleared),
                                        Toast.LENGTH_LONG);
                            }                                       
                        }
                ),
                new UserControl.Alert.Button(
                        getResources().getString(R.string.Global_ButtonTextNoKeepIt), 
                        null // Just dismiss the alert dialog
                )
        );
    }

    /**
     * Chooses among three dialogs. With no candidate numbers, the user is offered to add one, or
     * to clear an existing default. With candidates and no default, the picker opens directly.
     * With candidates and a default, a confirmation comes first.
     */
    private void setDefaultLocalAccessId() {
        final ArrayList<String> possibleNumbers = getApp().mUserControl.GetLocalAccessPhoneNumbers();
        final String currentDefault = getApp().mCommunicationControl.GetDefaultLocalAccessNumber();      

        final String missingPhoneNumberMessage = getResources().getString(
                R.string.SettingsActivity_SetDefaultLocalAccessIdMissingNumberMessage);
        if(possibleNumbers == null || possibleNumbers.size() == 0) {
            if (currentDefault == null || currentDefault.contentEquals("")) {
                getApp().mUserControl.ShowAlertDialog(
                        getResources().getString(R.string.Global_DialogTitleHint),
                        missingPhoneNumberMessage,
                        new UserControl.Alert.Button(
                                getResources().getString(R.string.Global_ButtonTextAddNow),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        // Builds a redirection to the caller-ID screen, pushes the
                                        // settings target onto the same request, and hands it to
                                        // the tab control.
                                        TabControl.RedirectionRequest request = getApp().mTabControl.CreateRedirection("solredor.MobileVoip.REDIRECT.CALLER_ID", null);
                                        request.Push("solredor.MobileVoip.REDIRECT.SETTINGS", null);
                                        getApp().mTabControl.RequestRedirection(request);
                                    }                           
                                }
                        ),
                        new UserControl.Alert.Button(
                                getResources().getString(R.string.Global_ButtonTextLater),
                                null // Just dismiss the alert dialog
                        )
                );
            } else {
                showClearLocalAccessIdDialog(String.format(
                        getResources().getString(R.string.SettingsActivity_ShowAlertDialogClearMessage),
                        currentDefault));
            }
        } else {
            // The Not listed entry is always appended, and Clear current only when a default
            // exists. For example, two numbers and a current default give a four-row picker: both
            // numbers, Not listed, Clear current.
            possibleNumbers.add(NotListed);
            if (currentDefault == null || currentDefault.contentEquals("")) {
                setLocalAccessId(possibleNumbers, missingPhoneNumberMessage, currentDefault);
            } else {
                possibleNumbers.add(ClearCurrentID);

                getApp().mUserControl.ShowAlertDialog(
                        getResources().getString(R.string.SettingsActivity_ShowAlertDialogChangeTitle),
                        String.format(
                                getResources().getString(R.string.SettingsActivity_ShowAlertDialogChangeMessage),
                                currentDefault),
                        new UserControl.Alert.Button(
                                getResources().getString(R.string.Global_ButtonTextYes),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        setLocalAccessId(possibleNumbers, missingPhoneNumberMessage, currentDefault);
                                    }                           
                                }
                        ),
                        new UserControl.Alert.Button(
                                getResources().getString(R.string.Global_ButtonTextNoKeepIt), 
                                null // Just dismiss the alert dialog
                        )
                );
            }
        }
    }

    /**
     * Copies the list into an array because the dialog's setItems takes an array. The click
     * listener indexes that same array, so the row position maps straight to the chosen string.
     */
    private void setLocalAccessId(ArrayList<String> possibleNumbers, final String missingPhoneNumberMessage, final String currentDefault) {
        final String numbers[] = new String[possibleNumbers.size()];
        possibleNumbers.toArray(numbers);

        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setTitle(getResources().getString(R.string.SettingsActivity_setLocalAccessIdDialogTitle));
        builder.setItems(numbers, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selected = numbers[which];
                // Reference comparison against the constants. Only the sentinel objects added in
                // setDefaultLocalAccessId match, so a number read from the user control is always
                // treated as a number.
                if(selected == ClearCurrentID) {
                    showClearLocalAccessIdDialog(String.format(
                            getResources().getString(R.string.SettingsActivity_setLocalAccessIdDialogMessage),
                            currentDefault));
                } else if(selected == NotListed) {
                    getApp().mUserControl.ShowAlertDialog(
                            getResources().getString(R.string.Global_DialogTitleHint),
                            missingPhoneNumberMessage,
                            new UserControl.Alert.Button(
                                    getResources().getString(R.string.Global_ButtonTextAddNow),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int which) {
                                            TabControl.RedirectionRequest request = getApp().mTabControl.CreateRedirection("solredor.MobileVoip.REDIRECT.CALLER_ID", null);
                                            request.Push("solredor.MobileVoip.REDIRECT.SETTINGS", null);
                                            getApp().mTabControl.RequestRedirection(request);
                                        }                           
                                    }
                            ),
                            new UserControl.Alert.Button(
                                    getResources().getString(R.string.Global_ButtonTextLater),
                                    null // Just dismiss the alert dialog
                            )
                    );
                } else {
                    // Any other row is a real number. It becomes the default local access number,
                    // and a short thank-you toast confirms it.
                    getApp().mCommunicationControl.SetDefaultLocalAccessNumber(selected);                       
                    getApp().mUserControl.PopupToast(
                            getResources().getString(R.string.SettingsActivity_setLocalAccessIdDialogThankYou),
                            Toast.LENGTH_SHORT);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Only traces the given text. The balance shown on screen is refreshed in update from the user
     * control instead.
     */
    public void UpdateBalanceInfo(String sBalanceInfo) {
        Debug.Trace(this, "UpdateBalanceInfo - sBalanceInfo=%s", sBalanceInfo);
    }

    /**
     * Every state reaches the default branch and returns, so a call here changes nothing on
     * screen.
     */
    public void UserStateChanged(IUserAccount.UserState eUserState) {
        switch (eUserState) {
        default:
            return;
        }
    }
    /**
     * Recomputed at the start of each update. It is true when the state is known and is not
     * LoggedOn, LoggedOnFailed or NoInternet, and it then forces the login form and the login menu
     * list.
     */
    private  boolean vccbLoggingIn;
    private void update(Intent intent) {
        // The whole refresh runs under the global CLock. The finally block at the end releases it
        // even when a step throws.
        CLock.getInstance().myLock();
        try {
            IUserAccount.UserAccountInfo userAccountInfo = getRunningApp().mUserControl.GetCurrentAccountInfo();
            UserControl.BuyCreditRequest buyCreditRequest = getApp().mUserControl.GetBuyCredit();          
            vccbLoggingIn=false;

            // Intents without the state extra, such as plain balance broadcasts, give -1 here. The
            // state block then runs only if that value does not parse to Unknown.
            int iState = intent.getIntExtra(UserControl.VALUE_CURRENT_USER_STATE, -1);
            Debug.Trace(this, "[SettingsActivity] update - userState: %s(%d)", IUserAccount.UserState.parse(iState).toUserFriendlyString(), iState);       

            if (IUserAccount.UserState.parse(iState) != IUserAccount.UserState.Unknown) {
                switch (IUserAccount.UserState.parse(iState)) {
                case LoggedOn:
                case LoggedOnFailed:
                case NoInternet:
                    // Only these three final states can end a pending login attempt. Every other
                    // known state counts as still logging in.
                    checkTryingToLogIn(IUserAccount.UserState.parse(iState), intent); 
                    break;
                default:
                    vccbLoggingIn=true;
                    break;
                }
                switch (IUserAccount.UserState.parse(iState)) {
                // LoggedOn and LoggedOff reset mOverlayClosedByUser and then fall through, like
                // LoggedOnFailed, to hiding the overlay and stopping the animation.
                case LoggedOn:
                case LoggedOff:
                    mOverlayClosedByUser = false;
                case LoggedOnFailed:
                    mLayoutLoggingInOverlay.setVisibility(View.GONE);
                    clearUpdate();
                    break;
                case NoInternet:
                case Connecting:
                case Disconnected:
                case LoggingOn:
                case LogonRequest:
                case ReadyCalibrating:
                case StartCalibrating:
                    // In-progress and offline states show the overlay and advance the loader one
                    // frame. drawNextUpdateLater also schedules the following frame, unless one is
                    // already pending.
                    mLayoutLoggingInOverlay.setVisibility(View.VISIBLE);
                    drawNextUpdateLater();
                    break;
                default:
                    break;
                }

                // The diagnose, feedback and close buttons appear on the overlay only without
                // internet, which is the only case where the overlay stays up without an attempt
                // in progress.
                if (IUserAccount.UserState.parse(iState) == IUserAccount.UserState.NoInternet) {
                    mOverlayDiagnoseButton.setVisibility(View.VISIBLE);
                    mOverlayFeedbackButton.setVisibility(View.VISIBLE);
                    mOverlayCloseButton.setVisibility(View.VISIBLE);
                }  else {
                    mOverlayDiagnoseButton.setVisibility(View.GONE);
                    mOverlayFeedbackButton.setVisibility(View.GONE);
                    mOverlayCloseButton.setVisibility(View.GONE);
                }

                switch (IUserAccount.UserState.parse(iState)) {
                case NoInternet:
                    mTextViewLoggingInText.setText(getResources().getString(R.string.SettingsActivity_UpdateLoggingInTextNoInternet));
                    // NoInternet stops the animation that the earlier switch started, so the
                    // overlay keeps one frame next to the no-internet text.
                    clearUpdate();
                    break;               
                case Connecting:
                    mTextViewLoggingInText.setText(getResources().getString(R.string.SettingsActivity_UpdateLoggingInTextConnecting));
                    break;
                case Disconnected:
                    mTextViewLoggingInText.setText(getResources().getString(R.string.SettingsActivity_UpdateLoggingInTextDisconnected));
                    break;
                case LoggingOn:
                    mTextViewLoggingInText.setText(getResources().getString(R.string.SettingsActivity_UpdateLoggingInTextLogging));
                    break;
                default:
                    break;
                }

                // Rebuilt after vccbLoggingIn is set and after checkTryingToLogIn may have cleared
                // mUserIsTryingToLogin. The list therefore uses the same condition as the form
                // choice just below.
                UpdateListView();

                if (getApp().mUserControl.UserShouldProvideCredentials() || mUserIsTryingToLogin || vccbLoggingIn) {

                    mLayoutLogin.setVisibility(View.VISIBLE);
                    if(mImageViewLargeLogo != null) {
                        mImageViewLargeLogo.setVisibility(View.VISIBLE);
                    }

                    mLayoutLoggedIn.setVisibility(View.GONE);
                    // For this package suffix the title bar shows no icon; otherwise it shows a
                    // disabled logout icon. No handler is attached in either case.
                    if (mAppName.equalsIgnoreCase("mobicalls")) {
                        getApp().mTabControl.SetTitleBar(TabControl.ETitleBarIcon.None, TabControl.BarElementState.Disabled, null, "", null);
                    } else {
                        getApp().mTabControl.SetTitleBar(TabControl.ETitleBarIcon.LogOut, TabControl.BarElementState.Disabled, null, "", null);
                    }
                    // Update the username if we have a new one (Eg. by new user popup)
                    if(userAccountInfo != null) { 
                        // Refills the form from the stored account. A stored password appears as a
                        // placeholder, not the real value.
                        updateUserAccount(
                                userAccountInfo.sUserName,
                                userAccountInfo.sPassword);
                    }   
                } else 
                {   
                	// Hides the soft keyboard for both fields before the login form is hidden, so
                	// no keyboard stays open over the logged-in view.
                	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(mEditTextUserName.getWindowToken(), 0);
                    mLayoutLoggedIn.setVisibility(View.VISIBLE);
                    mLayoutLogin.setVisibility(View.GONE);
                    if(mImageViewLargeLogo != null) {
                        mImageViewLargeLogo.setVisibility(View.GONE);
                    }
                    //setting the buy credit button visibility
                    if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.buy_credit))
                        mButtonBuyCredit.setVisibility(View.VISIBLE);
                    else
                        mButtonBuyCredit.setVisibility(View.GONE);
                    //end buycredit Setting
                    if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.show_logoutinlist))
                        getApp().mTabControl.SetTitleBar(TabControl.ETitleBarIcon.None, TabControl.BarElementState.Disabled, null, "", null);
                    else
                        getApp().mTabControl.SetTitleBar(TabControl.ETitleBarIcon.LogOut, TabControl.BarElementState.Enabled, mLogOutHandler, getApp().mUserControl.GetUserBalance());
                    // The balance text turns red when the user control flags it as too low, and
                    // otherwise takes the credit_default colour.
                    if(mTextViewCredits != null) {
                        mTextViewCredits.setText(getApp().mUserControl.GetUserBalance().FormatedUserBalance);
                        if (getApp().mUserControl.GetUserBalance().BalanceTooLow) {
                            mTextViewCredits.setTextColor(Color.RED);
                        } else {
                            mTextViewCredits.setTextColor(getResources().getColor(R.color.credit_default));
                        }
                    }

                    // The current user is shown only for a non-empty name. With no account info,
                    // the user and label views keep their previous text.
                    if (userAccountInfo != null && userAccountInfo.sUserName != null &&  userAccountInfo.sUserName.compareToIgnoreCase("") != 0) {
                        if(mTextViewCurrentUser_description != null) {
                            // With a separate description view, the %s placeholder is removed from
                            // the format string and the name goes into its own view. Without it,
                            // the name is formatted into a single text.
                            mTextViewCurrentUser_description.setText(getResources().getString(R.string.SettingsActivity_UpdateDisplayCurrentUser).replace("%s", ""));
                            mTextViewCurrentUser.setText(userAccountInfo.sUserName);
                        } else {
                            mTextViewCurrentUser.setText(String.format(
                                    getResources().getString(R.string.SettingsActivity_UpdateDisplayCurrentUser),
                                    userAccountInfo.sUserName));
                        }
                        String label = getApp().mUserControl.getLabelName();

                        // A null label, or the one fixed label name tested here, leaves the label
                        // view empty.
                        if(label != null && !label.contentEquals("BestVoipReselling")){
                            if(mTextViewCurrentLabel_description != null) {
                                // The label format gets ": " as its argument, so the description
                                // reads as a caption, and the label itself goes into the second
                                // view.
                                mTextViewCurrentLabel_description.setText(String.format(getResources().getString(R.string.SettingsActivity_UpdateDisplayCurrentLabel),": "));
                                mTextViewCurrentLabel.setText(label);  
                            } else {
                                mTextViewCurrentLabel.setText(String.format(getResources().getString(R.string.SettingsActivity_UpdateDisplayCurrentLabel),label));                                                                                
                            }
                        } else {
                            mTextViewCurrentLabel.setText(""); 
                        }                       
                    }
                }
                // if the user was attempting to buy a credit, check if (s)he should
                // either select an in-app product, or a website must be opened, etc.
                if (IUserAccount.UserState.parse(iState) == IUserAccount.UserState.LoggedOn) {
                    // Purchase follow-up runs only once logged on. A busy request shows the
                    // progress dialog; showBuyCreditProgress creates it once and keeps the same
                    // dialog across repeated updates.
                    if (buyCreditRequest != null) {
                        if (buyCreditRequest.IsBusy()) {
                            showBuyCreditProgress(
                                    getResources().getString(R.string.SettingsActivity_BuyCreditProgressTitle),
                                    getResources().getString(R.string.SettingsActivity_BuyCreditProgressMessage));
                        } else {
                            // A finished request first dismisses any progress dialog. An in-app
                            // product choice opens the purchase screen, and that branch does not
                            // mark the request as notified.
                            clearBuyCreditProgress();
                            if (buyCreditRequest.ShouldSelectInAppProduct()) {
                                ((TabGroupActivity) getParent()).startChildActivity(
                                        "InAppPurchaseActivity", new Intent(getParent(), InAppPurchaseActivity.class));
                            } else if (!buyCreditRequest.IsCancelled() && !buyCreditRequest.WasUserNotified()) {
                                // Unless the request was cancelled or already reported, the user
                                // is sent to the website or told the outcome. SetUserNotified
                                // below then marks the request, so later updates don't repeat the
                                // notice.
                                if (buyCreditRequest.ShouldOpenWebsite()) {
                                    getApp().mUserControl.OpenWebsite();
                                } else {
                                    String title = null;
                                    String message = null;
                                    String ok = getResources().getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Ok);
                                    String cancel = getResources().getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Cancel);

                                    // Error and PurchaseFailed only set the title and message for
                                    // the shared dialog below. PurchaseOk shows its own one-button
                                    // notice and leaves the title null, so that dialog is skipped.
                                    switch (buyCreditRequest.GetState()) {
                                    // Inform of an error
                                    case Error:
                                        title =   getResources().getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Title_Error);
                                        message = buyCreditRequest.GetReason();
                                        break;
                                        // Inform of failure
                                    case PurchaseFailed:
                                        title =   getResources().getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Title_Failure);
                                        message = buyCreditRequest.GetReason();
                                        break;
                                        // Inform purchase was successful
                                    case PurchaseOk:
                                        getApp().mUserControl.ShowAlertDialog(
                                                getResources().getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Title_Notification),
                                                getResources().getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Message_Notification),
                                                new UserControl.Alert.Button(ok, null), // Simply close
                                                null
                                                );                                          
                                        break;
                                    default:
                                        break;
                                    }
                                    if (title != null) { 
                                        // The failure reason gets a website hint appended. The OK
                                        // button of this dialog opens the website, and the cancel
                                        // button only dismisses it.
                                        message = message + 
                                                " " + 
                                                getResources().getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Message_Website);
                                        getApp().mUserControl.ShowAlertDialog(
                                                title, 
                                                message,
                                                new UserControl.Alert.Button(
                                                        ok,
                                                        new android.content.DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                getApp().mUserControl.OpenWebsite();
                                                            }                     
                                                        }
                                                ),
                                                new UserControl.Alert.Button(
                                                        cancel,
                                                        null // Just dismiss the alert dialog
                                                )                                   
                                        );
                                    }
                                }
                                buyCreditRequest.SetUserNotified();
                            }
                        }
                    }
                } else {
                    // Any known state other than LoggedOn cancels a purchase that is still active
                    // and removes its progress dialog, so a logout or disconnect ends the purchase
                    // flow.
                    if (buyCreditRequest != null && !buyCreditRequest.IsCancelled()) {
                        buyCreditRequest.Cancel();
                    }
                    clearBuyCreditProgress();
                }
            } else {
                Debug.Trace("[SettingsActivity] update - Unknown UserState. Do nothing");
            }

            // Independent of the state block: a balance intent with this flag set refreshes the
            // title bar with the logout icon and balance, and refreshes the credit text, even when
            // the state extra was missing.
            boolean balance = intent.getBooleanExtra(UserControl.VALUE_CURRENT_USER_BALANCE, false);
            if (balance) {
                getApp().mTabControl.SetTitleBar(TabControl.ETitleBarIcon.LogOut, TabControl.BarElementState.Enabled, mLogOutHandler, getApp().mUserControl.GetUserBalance());
                if(mTextViewCredits != null) {
                    mTextViewCredits.setText(getApp().mUserControl.GetUserBalance().FormatedUserBalance);
                    if (getApp().mUserControl.GetUserBalance().BalanceTooLow) {
                        mTextViewCredits.setTextColor(Color.RED);
                    } else {
                        mTextViewCredits.setTextColor(getResources().getColor(R.color.credit_default));
                    }
                }

            }
        } finally {
            CLock.getInstance().myUnlock();
        }
    }

    /**
     * Fills the form from stored account data. It keeps the given name as sLastUsername and the
     * shown password value as sLastPassword, so an untouched form matches both in
     * checkUserAccountChanged.
     */
    public void updateUserAccount(String sUsername, String sPassword) {
        sLastUsername = sUsername;
        
        //Check if user had provided a password, if so replace it by a static value
        if(sUsername == null || sUsername.compareTo("") == 0 || sPassword == null || sPassword.compareTo("") == 0)
        {
        	// User provided no pwd
        	sLastPassword = "";
        }
        else
        {
        	// user provided a password, show a static value instead of the real one
        	sLastPassword = "1234";
        }

        // The order matters: setting the username triggers the text watcher, which empties the
        // password. The password is therefore set afterwards. For example, a stored name and
        // password leave the name and the placeholder in the fields, and an empty stored password
        // leaves the password field empty.
        mEditTextUserName.setText(sUsername);
        mEditTextPassword.setText(sLastPassword);
    }

    /**
     * Only the first call of an attempt shows the overlay and starts the loader. Repeated login
     * presses while the flag is set change nothing.
     */
    private void setUserTryingToLogin() {
        if (!mUserIsTryingToLogin) {
            drawNextUpdateLater();
            mLayoutLoggingInOverlay.setVisibility(View.VISIBLE);
            mUserIsTryingToLogin = true;
        }
    }

    /**
     * Does nothing unless a login attempt started from this screen is pending. The error header
     * from the intent is used when present, and otherwise a fixed failure title.
     */
    private void checkTryingToLogIn(IUserAccount.UserState state, Intent intent) {
        if (mUserIsTryingToLogin) {
            String sErrorString = intent.getStringExtra(UserControl.VALUE_REGISTRATION_ERROR_STRING);
            String sErrorHeader = intent.getStringExtra(UserControl.VALUE_REGISTRATION_ERROR_HEADER);
            if(sErrorHeader == null || sErrorHeader.isEmpty())
                sErrorHeader = getResources().getString(R.string.SettingsActivity_LoginFailedDialogTitle);

            switch (state) {
            case LoggedOn:
            {
                // On success a toast confirms it, the loader stops, and the tab control is asked
                // to switch to the call tab.
                reportLoginResult(true, "", "");
                mUserIsTryingToLogin = false;
                clearUpdate();
                getApp().mTabControl.TryToSwitchToTab(TabControl.ETab.MV_Call);
                break;
            }
            case LoggedOnFailed:
            {
                // A missing or empty error text falls back to the generic failure message. The
                // flag is cleared so later failures aren't reported as this attempt.
                if(sErrorString == null || sErrorString.isEmpty())
                    sErrorString = getResources().getString(R.string.SettingsActivity_UpdatereportLoginResultFailed);

                Debug.Trace(this, "checkTryingToLogIn - sErrorHeader: %s", sErrorHeader);
                Debug.Trace(this, "checkTryingToLogIn - sErrorString: %s", sErrorString);

                reportLoginResult(false, sErrorString, sErrorHeader);
                mUserIsTryingToLogin = false;
                clearUpdate();
                break;
            }
            case NoInternet:
            {
                // NoInternet ends the attempt too, with a no-internet text when the intent carries
                // none. It uses the same header rule as a failed logon.
                if(sErrorString == null || sErrorString.isEmpty())
                    sErrorString = getResources().getString(R.string.SettingsActivity_UpdatereportLoginResultNoInternet);
                reportLoginResult(false, sErrorString, sErrorHeader);
                mUserIsTryingToLogin = false;
                clearUpdate();
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Success shows a long toast. Failure shows an OK-only alert built from the given header and
     * reason. The method returns true in both cases.
     */
    public boolean reportLoginResult(boolean bUserAccountWasCorrect, String sReason, String sHeader) {
        if (bUserAccountWasCorrect) {
            Toast.makeText(this, getResources().getString(R.string.SettingsActivity_UpdatereportLoginResultSuccess), Toast.LENGTH_LONG).show();
        } else {
            Debug.Trace(this, "reportLoginResult - Show Message -> sHeader: %s,  sReason: %s", sHeader, sReason);
            AlertDialog.Builder adb = new AlertDialog.Builder(getParent()); // Use Parent as a context when showing AlertDialogs from SubActivities
            adb.setTitle(sHeader);
            adb.setMessage(sReason);
            adb.setPositiveButton(getResources().getString(R.string.Global_ButtonTextOk), null);
            adb.show();
        }
        // The return value does not depend on the outcome.
        return true;
    }

    /**
     * Login button handler. It cleans both fields, requires both to be non-empty, stores the
     * account only when it changed, and then starts sign-in. When LogIn isn't permitted, it runs a
     * connectivity check instead.
     */
    private void checkUserAccountChanged() {
        if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.LogIn)) {
            String sCurrentUsername = mEditTextUserName.getText().toString();
            String sCurrentPassword = mEditTextPassword.getText().toString();
            // Newlines and tabs are removed anywhere in the text, then the ends are trimmed. For
            // example, " bob\t\n " becomes "bob"; the password is cleaned the same way.
            sCurrentUsername = sCurrentUsername.replaceAll("\n", "");
            sCurrentUsername = sCurrentUsername.replaceAll("\t", "");
            sCurrentUsername = sCurrentUsername.trim();
            sCurrentPassword = sCurrentPassword.replaceAll("\n", "");
            sCurrentPassword = sCurrentPassword.replaceAll("\t", "");
            sCurrentPassword = sCurrentPassword.trim();

            // Check if both user name and pwd are provided
            if ((sCurrentUsername != null && !sCurrentUsername.equalsIgnoreCase("")) && (sCurrentPassword != null
                    && !sCurrentPassword.equalsIgnoreCase(""))) {
                // Store the new account if the user name or pwd changed
                if ((sLastUsername != null && !sLastUsername.equalsIgnoreCase(sCurrentUsername))
                        || (sLastPassword != null && sLastPassword.compareTo(sCurrentPassword) != 0)) {
                    sLastUsername = sCurrentUsername;
                    sLastPassword = sCurrentPassword;

                    // Sign-in starts only if the changed account was accepted. Its other fields
                    // are passed as empty strings and -1. A StartSignIn result of 0 counts as
                    // started and shows the overlay.
                    if (getRunningApp().mUserControl.SetChangedUserAccount(sCurrentUsername, "", "", "", -1, sCurrentPassword, -1)) {
                        if (getRunningApp().mUserControl.StartSignIn(sCurrentUsername) == 0) {
                            setUserTryingToLogin();
                        }
                    }
                } else {
                    // Unchanged credentials skip storing the account and go straight to sign-in,
                    // which keeps the stored password when the field still shows the placeholder.
                    if (getRunningApp().mUserControl.StartSignIn(sCurrentUsername) == 0) {
                        setUserTryingToLogin();
                    }
                }
            }
        } else {
            // A press while login isn't permitted triggers a connectivity check, so a state change
            // may follow.
            getApp().mConnectivityControl.CheckConnectivity();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        int iState;
        Intent intent;

        // After the user closed the overlay, resuming shows nothing new. Otherwise the current
        // state is pushed through update like a broadcast.
        if (!mOverlayClosedByUser) {
        // onPause cleared any pending frame, so a login still in progress gets its animation
        // restarted here.
        if (mUserIsTryingToLogin && !updatePending()) {
            updateLater();
        }

        iState = getApp().mUserControl.GetCurrentUserState().getId();

        // Check if we are trying to login by checking the state
        intent = new Intent();
        // A synthetic intent with only the state extra. The balance flag is absent, so the balance
        // block at the end of update is skipped.
        intent.putExtra(UserControl.VALUE_CURRENT_USER_STATE, iState);
        update(intent);

        Debug.Trace("[SettingsActivity] onResume - update called");

        }

        // The settings title text is set only with the change_titlebar_titletext permission;
        // otherwise the title bar keeps its text.
        mPauzed = false;
        // check which permission has been granted, and show changes accordingly
        if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.change_titlebar_titletext))
            getApp().mTabControl.SetTitleBarTitle(getResources().getString(R.string.TitleBar_TitleText_Settings));     
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPauzed = true;
        // Removes any scheduled loader frame so no runnable keeps redrawing while the screen is
        // paused.
        if (updatePending()) clearUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();          

    }

    @Override
    protected void onSetupReceivers(BroadcastSubscription broadcastSubscription) {
        // The balance, user-state and buy-credit broadcasts all refresh through update, but only
        // while the activity is visible. Anything missed is caught up by the update call in
        // onResume.
        broadcastSubscription.Add(
                UserControl.BROADCASTID_USERBALANCE_INFORMATION,
                new MobileApplicationBroadcastReceiver.IntentReceiver() {
                    public void receive(Intent intent) {
                        if (isVisible()) { 
                            update(intent);
                        }
                    }
                }                 
        );
        broadcastSubscription.Add(
                UserControl.BROADCASTID_CURRENT_USER_STATE,  
                new MobileApplicationBroadcastReceiver.IntentReceiver() {
                    public void receive(Intent intent) {
                        int iState = intent.getIntExtra(UserControl.VALUE_CURRENT_USER_STATE, -1);
                        // The state is parsed here only for the trace; update parses it again from
                        // the same intent.
                        IUserAccount.UserState authenticationState = IUserAccount.UserState.parse(intent.getIntExtra(UserControl.VALUE_CURRENT_USER_STATE, -1));

                        Debug.Trace(this, "[SettingsActivity::onSetupReceivers] receive - BROADCASTID_CURRENT_USER_STATE triggered, state: %s(%d)",
                                authenticationState.toUserFriendlyString(), iState);

                        if (isVisible()) { 
                            update(intent);
                        } else {
                            Debug.Trace("SKIPPING BROADCASTID_CURRENT_USER_STATE UPDATE!!!!");
                        }
                    }
                }
        );
        broadcastSubscription.Add(
                UserControl.BROADCASTID_BUY_CREDIT_UPDATE,
                new MobileApplicationBroadcastReceiver.IntentReceiver() {
                    public void receive(Intent intent) {
                        // Only send updates to the SettingsActivity if it's visible.
                        if (isVisible()) { 
                            update(intent);
                        }
                    }
                }
        ); 
        // The soft-keyboard broadcast hides the large logo while the keyboard is shown. When it
        // closes, the logo comes back only if the login form is visible.
        broadcastSubscription.Add(
                "finarae.MobileVoip.SOFTKEYBOARD",
                new MobileApplicationBroadcastReceiver.IntentReceiver() {
                    public void receive(Intent intent) {
                        if(mImageViewLargeLogo != null) {
                            if(getApp().mTabControl.isSoftKeyboardShown()){
                                mImageViewLargeLogo.setVisibility(View.GONE);
                            } else {
                                if(mLayoutLogin.getVisibility() == View.VISIBLE){
                                    mImageViewLargeLogo.setVisibility(View.VISIBLE);
                                }
                            }   
                        }
                    }
                }
        );
    }

    /**
     * Nothing is saved or restored. The visible state is rebuilt from the user control in
     * onResume.
     */
    @Override
    protected void saveVisibleState(Bundle outState) {
    }

    @Override
    protected void restoreVisibleState(Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String nr;

        // Only an OK result for REQUEST_CALLER_ID is handled. A non-empty "nr" extra becomes the
        // caller ID, and the text shown is read back from the user control.
        switch (requestCode) {
        case REQUEST_CALLER_ID: {
            if (resultCode != RESULT_CANCELED) {
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                    case REQUEST_CALLER_ID:
                    case 2:
                        nr = data.getStringExtra("nr");
                        if (nr.compareToIgnoreCase("") != 0) {
                            getApp().mUserControl.SetCallerId(data.getStringExtra("nr"), false);
                            textViewCallerId.setText(getApp().mUserControl.GetCallerId());
                        }
                        break;
                    default:
                        break;
                    }   
                }
            }
            break;
        }
        default:
            break;
        }
    }

    // Progressbar functions
    private Handler mLoaderHandler = new Handler();
    /**
     * Non-null means exactly one loader frame is scheduled. updatePending reads it, and
     * updateLater relies on it to avoid stacking runnables.
     */
    private Runnable mProgressDraw = null;
    private ImageView mLoaderView;
    private int mCurrentLoaderImage = 0;
    private int mLoaderImageMaxCount = 16;
    /**
     * Sized from the initial maximum of 16, so it has 17 slots. Lowering mLoaderImageMaxCount
     * later in onCreate does not resize it.
     */
    private int mLoaderImages[] =new int[mLoaderImageMaxCount+1];

    /**
     * Cancels the scheduled frame and parks the index at the maximum. The next drawNext then wraps
     * to 0, so a new animation always starts from the first frame: with the maximum at 16, the
     * index goes to 17, exceeds 16 and becomes 0.
     */
    private void clearUpdate() {
        mLoaderHandler.removeCallbacks(mProgressDraw);
        mCurrentLoaderImage = mLoaderImageMaxCount;
        mProgressDraw = null;
    }

    private boolean updatePending() {
        return mProgressDraw != null;
    }

    private void drawCurrentImage() {
        mLoaderView.setImageResource(mLoaderImages[mCurrentLoaderImage]);
    }

    /**
     * Steps through indices 0 to mLoaderImageMaxCount inclusive. With the maximum at 16 that is 17
     * frames, and with 9 it is 10 frames.
     */
    private void drawNext() {
        mCurrentLoaderImage++;
        if (mCurrentLoaderImage>mLoaderImageMaxCount) {
            mCurrentLoaderImage=0;
        }
        drawCurrentImage();
    }

    /**
     * Schedules at most one frame, 100 ms ahead. The runnable clears mProgressDraw before calling
     * drawNextUpdateLater, so its updateLater call can schedule the next frame, giving about ten
     * frames per second until clearUpdate.
     */
    private void updateLater() {
        if (null == mProgressDraw) {
            mProgressDraw = new Runnable() {
                public void run() {
                    mProgressDraw = null;
                    drawNextUpdateLater();
                }
            };
            mLoaderHandler.postDelayed(mProgressDraw, 100);
        }
    }

    private void drawNextUpdateLater() {
        drawNext();
        updateLater();
    }
    
    /**
     * Describes the first proximity sensor for the diagnose test. getMinDelay exists only from
     * GINGERBREAD on, so older devices get the same text without minDelay. Any exception while
     * reading the values gives a fixed message instead.
     */
    @SuppressLint("NewApi")
	private String getProximitySensorInfo() {
        String result = "No proximity sensor detected";
        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        if (sensorList.size() > 0) {
            Sensor s = sensorList.get(0);
            if (s != null) {
                try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    result = String.format ("ProximitySensor{maxRange=%f minDelay=%d name=%s power=%f resolution=%f type=%d vendor=%s version=%d}",
                                s.getMaximumRange (),
                                s.getMinDelay (),
                                s.getName (),
                                s.getPower (),
                                s.getResolution (),
                                s.getType (),
                                s.getVendor (),
                                s.getVersion ()
                            );
                else
                    result = String.format ("ProximitySensor{maxRange=%f name=%s power=%f resolution=%f type=%d vendor=%s version=%d}",
                                s.getMaximumRange (),
                                s.getName (),
                                s.getPower (),
                                s.getResolution (),
                                s.getType (),
                                s.getVendor (),
                                s.getVersion ()
                            );
                } catch (Exception e) {
                    result = "getSensorList() returned a sensor, but no valid values could be read";
                }
            }
        }
        return result;
    }

    /**
     * Dismisses the dialog only if it is still showing, then drops the reference, so a later busy
     * request creates a fresh dialog.
     */
    private void clearBuyCreditProgress() {
        if (progressBarBuyCredit != null) {
            if (progressBarBuyCredit.isShowing()) {
                progressBarBuyCredit.dismiss();
            }
            progressBarBuyCredit = null;
        }
    }


    /**
     * Creates the dialog only once; it is indeterminate and cancelable. Cancelling it takes the
     * CLock, forgets the dialog and cancels a request that isn't cancelled yet, so the next update
     * sees the cancelled state.
     */
    private void showBuyCreditProgress(String title, String info) {
        if (progressBarBuyCredit == null) {
            progressBarBuyCredit = ProgressDialog.show(getParent(), title, info, true, true,
                    new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    CLock.getInstance().myLock();
                    progressBarBuyCredit = null;
                    try {
                        UserControl.BuyCreditRequest buyCreditRequest = getApp().mUserControl.GetBuyCredit();
                        if (buyCreditRequest != null) {
                            if (!buyCreditRequest.IsCancelled()) {
                                buyCreditRequest.Cancel();
                            }
                        }
                    } finally {
                        CLock.getInstance().myUnlock();
                    }
                }
            }
            );
        }
    }

    /**
     * One menu row: a string resource for the text, a drawable resource for the icon, and the
     * action run when the row is clicked.
     */
    class ListViewElements {
        int SettingDescriptionID;
        int ImageID;
        View.OnClickListener onClickListner;

        public ListViewElements(int textID, int imageID, View.OnClickListener onClickListner) {
            this.SettingDescriptionID = textID;
            this.ImageID = imageID;
            this.onClickListner = onClickListner;

        }
    }

    /**
     * Rebuilds the whole menu each time, from the same condition as the login form in update. The
     * logged-out set offers account recovery, diagnose and feedback; the logged-in set offers
     * purchase, numbers, sharing and logout. Each row is added only when its permission is
     * allowed.
     */
    private void UpdateListView() {
        BaseAdapter adapter;
        final List<ListViewElements> labelAdapterList = new ArrayList<ListViewElements>();

        if (getApp().mUserControl.UserShouldProvideCredentials() || mUserIsTryingToLogin || vccbLoggingIn) {
            if (getApp().mPermissionControl.isAllowed(PermissionControl.Permission.sign_up))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextNewUser, R.drawable.setting_icons_android_new_user, new View.OnClickListener() {
                    public void onClick(View v) {
                        // Resets the row background to the list selector before acting. Most row
                        // actions then check the user control permission again before opening
                        // anything.
                        v.setBackgroundResource(android.R.drawable.list_selector_background);
                        if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.CreateUser)) {
                            Intent intent = new Intent(getParent(), SelectLabelActivity.class);
                            ((TabGroupActivity) getParent()).startChildActivity("SelectLabelActivity", intent);

                        }
                    }
                }));
            if (getApp().mPermissionControl.isAllowed(PermissionControl.Permission.forgot_password))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextPassword, R.drawable.setting_icons_android_password, new View.OnClickListener() {
                    public void onClick(View v) {
                        v.setBackgroundResource(android.R.drawable.list_selector_background);
                        if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.ForgotPassword)) {
                            // The help page opened depends on mAppName; both pages open through an
                            // ACTION_VIEW intent outside the tab group.
                            if(mAppName.equalsIgnoreCase("mobicalls")) {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.dialer-one.example/mobile/retrieve_password"));
                                startActivity(myIntent);
                            } else {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.dialer-two.example/mobile/forgotpassword/index.php"));
                                startActivity(myIntent);
                            }
                        }
                    }
                }));
            if (getApp().mPermissionControl.isAllowed(PermissionControl.Permission.forgot_username))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextUsername, R.drawable.setting_icons_android_username, new View.OnClickListener() {
                    public void onClick(View v) {
                        v.setBackgroundResource(android.R.drawable.list_selector_background);
                        if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.ForgotUsername)) {
                            if(mAppName.equalsIgnoreCase("mobicalls")) {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.dialer-one.example/mobile/retrieve_username"));
                                startActivity(myIntent);
                            } else {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.dialer-two.example/mobile/forgotpassword/index.php"));
                                startActivity(myIntent);
                            }
                        }
                    }
                }));
            if (getApp().mPermissionControl.isAllowed(PermissionControl.Permission.diagnose))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextDiagnose, R.drawable.setting_icons_android_diagnose, new View.OnClickListener() {
                    public void onClick(View v) {
                        getApp().mTestControl.StartTest(getProximitySensorInfo());
                        Intent intent = new Intent(getParent(), DiagnoseActivity.class);
                        ((TabGroupActivity) getParent()).startChildActivity("DiagnoseActivity", intent);

                    }
                }));
            if (getApp().mPermissionControl.isAllowed(PermissionControl.Permission.feedback))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextFeedback, R.drawable.setting_icons_android_feedback, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getParent(), FeedbackActivity.class);
                        ((TabGroupActivity) getParent()).startChildActivity("FeedbackActivity", intent);

                    }
                }));
        } else 
        {
            //buy credit
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.show_buycredistsinlist))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextBuyCredit, R.drawable.setting_icons_android_buycredits, new View.OnClickListener() {
                    public void onClick(View v) {
                        v.setBackgroundResource(android.R.drawable.list_selector_background);
                        if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.BuyCredit)) {
                            CLock.getInstance().myLock();
                            try {
                                getApp().mUserControl.StartBuyCredit();
                            } finally {
                                CLock.getInstance().myUnlock();
                            }
                        }
                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.caller_id))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextCallerID, R.drawable.setting_icons_android_caller_id, new View.OnClickListener() {
                    public void onClick(View v) {
                        v.setBackgroundResource(android.R.drawable.list_selector_background);
                        if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.ManageCallerId)) {
                            Intent intent = new Intent(getParent(), ManageNumbersActivity.class);
                            ((TabGroupActivity) getParent()).startChildActivity("PhoneNumbersActivity", intent); 
                        }
                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.local_access))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextLocalAccess, R.drawable.setting_icons_android_localaccess, new View.OnClickListener() {
                    public void onClick(View v) {
                        v.setBackgroundResource(android.R.drawable.list_selector_background);
                        Intent intent = new Intent(getParent(), LocalAccessActivity.class);
                        ((TabGroupActivity) getParent()).startChildActivity("LocalAccessActivity", intent); 

                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.show_mobile_top_up))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonMobileTopUp, R.drawable.settings_icons_android_topup, new View.OnClickListener() {
                    public void onClick(View v) {                       
                        Intent intent = new Intent(getParent(), MobileTopUpActivity.class);
                        intent.putExtra("phoneNumber", "");
                        ((TabGroupActivity) getParent()).startChildActivity("MobileTopUpActivity", intent); 
                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.show_volumecontrol))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonVolumeControl, R.drawable.setting_icons_android_volume, new View.OnClickListener() {
                    public void onClick(View v) {                       
                        Intent intent = new Intent(getParent(), VolumeControlActivity.class);
                        ((TabGroupActivity) getParent()).startChildActivity("VolumeControlActivity", intent); 
                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.diagnose))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextDiagnose, R.drawable.setting_icons_android_diagnose, new View.OnClickListener() {
                    public void onClick(View v) {
                        getApp().mTestControl.StartTest(getProximitySensorInfo());
                        Intent intent = new Intent(getParent(), DiagnoseActivity.class);
                        ((TabGroupActivity) getParent()).startChildActivity("DiagnoseActivity", intent);
                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.feedback))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextFeedback, R.drawable.setting_icons_android_feedback, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getParent(), FeedbackActivity.class);
                        ((TabGroupActivity) getParent()).startChildActivity("FeedbackActivity", intent);
                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.facebook))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextFacebook, R.drawable.setting_icons_android_facebook, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent myIntent;

                        v.setBackgroundResource(android.R.drawable.list_selector_background);

                        // The share link carries a per-brand app id from resources, the site
                        // address and the share text. Only the app id differs between the three
                        // branches.
                        if (mAppName.equalsIgnoreCase("mobicalls")) {
                            myIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://m.facebook.com/dialog/feed?app_id="+ getResources().getString(R.string.facebook_id_mobi)+ "&link="+ mobileVoipUrl + "&description="
                                            + txtFaceBook+ "&redirect_uri="+ mobileVoipUrl+ "&display=touch"));
                        } else if (mAppName.equalsIgnoreCase("yourdialer")) {
                            myIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://m.facebook.com/dialog/feed?app_id="+ getResources().getString(R.string.facebook_id_your)+ "&link="+ mobileVoipUrl + "&description="
                                            + txtFaceBook+ "&redirect_uri="+ mobileVoipUrl+ "&display=touch"));
                        } else {
                            myIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://m.facebook.com/dialog/feed?app_id="+ getResources().getString(R.string.facebook_id)+ "&link="+ mobileVoipUrl + "&description="
                                            + txtFaceBook+ "&redirect_uri="+ mobileVoipUrl+ "&display=touch"));
                        }

                        startActivity(myIntent);                    

                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.twitter))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextTwitter, R.drawable.setting_icons_android_twitter, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent myIntent;
                        v.setBackgroundResource(android.R.drawable.list_selector_background);
                        // The share link is built from the site address, the share text and the
                        // app name.
                        myIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.twitter.com/share?url=" +mobileVoipUrl + "&text=" + txtTwitter+ "&via="+appName));
                        startActivity(myIntent);

                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.invite_friend))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextFriendInvite, R.drawable.setting_icons_android_invite_friend, new View.OnClickListener() {
                    public void onClick(View v) {                       v.setBackgroundResource(android.R.drawable.list_selector_background);
                    if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.SendInvitations)) {
                        Intent intent = new Intent(getParent(), InvitationActivity.class);
                        ((TabGroupActivity) getParent()).startChildActivity("InvitationActivity", intent); 
                    }
                    }
                }));
            if(getApp().mPermissionControl.isAllowed(PermissionControl.Permission.show_logoutinlist))
                labelAdapterList.add(new ListViewElements(R.string.LayoutSettings_ButtonTextLogOut, R.drawable.setting_icons_android_logout, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (getApp().mUserControl.IsUserPermittedTo(UserControl.EPermission.LogOut)) {
                            getApp().mUserControl.SignOut();
                            mEditTextPassword.setText("");
                        }
                    }
                }));                        	                        
        }
        // LabelAdapter holds the rows and is wrapped in an AdvertisingAdapter, which is the one
        // actually attached to the list.
        LabelAdapter labelAdapter = new LabelAdapter(getParent());
        labelAdapter.setElements(labelAdapterList);
        adapter = new AdvertisingAdapter(getParent(), labelAdapter);
        mListView.setAdapter(adapter);
        // Row clicks are routed through the attached adapter. getItem must return a
        // ListViewElements at each clickable position, because the row's own listener is then
        // invoked with the clicked view.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {                
                ListViewElements lvv = (ListViewElements) adapter.getItem(position);
                lvv.onClickListner.onClick(view);
            }
        });
    }

    /**
     * Draws the menu rows from a list given through setElements. The row's position serves as its
     * id.
     */
    public class LabelAdapter extends BaseAdapter {
        private List<ListViewElements> mElementList = null;

        /**
         * The context argument is not stored; getView inflates through the parent activity
         * instead.
         */
        public LabelAdapter(Context context) {
        }

        public void setElements(List<ListViewElements> labelAdapterList) {
            mElementList = labelAdapterList;
        }

        /**
         * Reuses convertView when the list offers one, so only new rows are inflated. Text and
         * icon are set again on every call, because a recycled view still shows its previous row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getParent().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item_settings, parent, false);
            }

            ListViewElements element = mElementList.get(position);

            TextView tvDescription = (TextView) v.findViewById(R.id.ListSettings_Text);
            ImageView ivIcon = (ImageView) v.findViewById(R.id.ListSettings_Image);  

            tvDescription.setText(getResources().getString(element.SettingDescriptionID));
            ivIcon.setImageResource(element.ImageID);

            return v;
        }

        /**
         * setElements must have been called before the list asks for its size, because the list
         * field starts out null.
         */
        public int getCount() {
            return mElementList.size();
        }

        public Object getItem(int position) {
            return mElementList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
    }




}
