/*
 * Sign-in screen: it fills the username and password fields from the app's current account, and a
 * sign-in from the button or the Enter key goes through checkUserAccountChanged, which either
 * hands a changed account to the app's user control or starts a sign-in. User-state broadcasts and
 * onResume both feed UserStateChanged, which reports the outcome of a changed account, shows a
 * state panel or a modal progress dialog, and finishes the screen once logged on. sLastUsername
 * and sLastPassword hold what the fields last showed, so that checkUserAccountChanged can tell an
 * edited account from an untouched one.
 */
package solredor.MobileVoip;

import GarleLin.UserAccount.IUserAccount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.Debug;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.MobileApplicationBroadcastReceiver;
import shared.MobileVoip.UserControl;

public class LogonActivity extends MobileApplicationActivity {
	private LinearLayout linearLayoutUserState;
	private ImageView iconUserState;
	private TextView textUserStateExplained;
	private TextView textUserStateSuggestion;
	private Button buttonSignIn;
	private Button buttonForgotPassword;
	private Button buttonCreateUser;
	private EditText textViewUserName;
	private EditText textViewPassword;
	private View.OnFocusChangeListener onFocusChangeListener;
	private View.OnKeyListener onSoftKeyboardDonePress;
	private ProgressDialog progressBarLogOn;
	/**
	 * Set once a logged-on report arrives, and carried across recreation by saveVisibleState and
	 * restoreVisibleState.
	 */
	private boolean wasLoggedOn = false;
	/**
	 * Set when checkUserAccountChanged hands over a new account; ReportUserAccountCorrect clears
	 * it, so the user is told the result of each change once.
	 */
	private boolean userAccountChanged = false;
	/**
	 * Trimmed username last shown or submitted; it is compared without regard to case, so changing
	 * only the case is not seen as a change.
	 */
	private String sLastUsername = "";
	/**
	 * Password last shown or submitted; while an account is stored, this is the fixed value that
	 * updateUserAccount puts in the field, not the real password.
	 */
	private String sLastPassword = "";

	private static class UserStateInfo {
		public UserStateInfo(String info, String suggestion, boolean error) {
			mInfo = info;
			mSuggestion = suggestion;
			mError = error;
		}

		String mInfo;
		String mSuggestion;
		boolean mError;
	}

	private void setUpUserStateInfo() {
		linearLayoutUserState = (LinearLayout) findViewById(R.id.LogonUserStateLinearLayout);
		iconUserState = (ImageView) findViewById(R.id.LogonUserStateIcon);
		textUserStateExplained = (TextView) findViewById(R.id.LogonUserStateText);
		textUserStateSuggestion = (TextView) findViewById(R.id.LogonUserStateSuggestion);
	}

	private void hideUserStateInfo() {
		linearLayoutUserState.setVisibility(View.GONE);
	}

	/**
	 * Maps a user state to its panel text. The error flag is true only for LoggedOnFailed and
	 * NoInternet, and any other state yields null, which showUserStateInfo treats as a request to
	 * hide the panel.
	 */
	private UserStateInfo getUserStateInfo(IUserAccount.UserState userState) {
		UserStateInfo info;
		switch (userState) {
		case Connecting:
			info = new UserStateInfo("Connecting", "Please wait", false);
			break;
		case Disconnected:
			info = new UserStateInfo("Disconnected", "Please wait", false);
			break;
		case LoggedOff:
			info = new UserStateInfo("Logged off", "Please sign in", false);
			break;
		case LoggingOn:
			info = new UserStateInfo("Logging on", "Please wait", false);
			break;
		case LoggedOn:
			info = new UserStateInfo("Logged on", "", false);
			break;
		case LoggedOnFailed:
			info = new UserStateInfo("Log on failed",
					"Please check your username and/or password", true);
			break;
		case NoInternet:
			info = new UserStateInfo("No internet available",
					"Check your internet connection", true);
			break;
		default:
			info = null;
			break;
		}
		return info;
	}

	private void showUserStateInfo(IUserAccount.UserState userState) {
		UserStateInfo info = getUserStateInfo(userState);
		if (info != null) {

			linearLayoutUserState.setVisibility(View.VISIBLE);
			// Error states get the info drawable and all other states get info2.
			iconUserState.setImageResource(info.mError ? R.drawable.info
					: R.drawable.info2);
			textUserStateExplained.setText(info.mInfo);
			textUserStateSuggestion.setText(info.mSuggestion);

			// These four states end a sign-in attempt, so the progress dialog is removed;
			// Connecting, Disconnected and LoggingOn instead keep the dialog or open it with the
			// state text.
			if (userState == IUserAccount.UserState.LoggedOff
					|| userState == IUserAccount.UserState.LoggedOnFailed
					|| userState == IUserAccount.UserState.LoggedOn
					|| userState == IUserAccount.UserState.NoInternet) {

				clearProgress();

				// Focus the username on failure, otherwise the sign-in button
				if (userState == IUserAccount.UserState.LoggedOnFailed) {
					if (!textViewUserName.hasFocus()) {
						textViewUserName.requestFocus();
					}
				} else if (!buttonSignIn.hasFocus()) {
					buttonSignIn.requestFocus();
				}
			} else {
				// Start progress
				showProgress(info);
			}
		} else {
			// An unmapped state hides both the panel and any progress dialog.
			linearLayoutUserState.setVisibility(View.GONE);
			clearProgress();
		}
	}

	private void clearProgress() {
		// Hide progress diaglog
		if (progressBarLogOn != null) {
			if (progressBarLogOn.isShowing()) {
				progressBarLogOn.dismiss();
			}
			// Nulled so that the next showProgress builds a new dialog instead of reusing a
			// dismissed one.
			progressBarLogOn = null;
		}
	}

	private void showProgress(UserStateInfo info) {
		if (progressBarLogOn == null) {
			// ProgressDialog.show creates and shows the dialog in one step; setMessage below then
			// updates an existing dialog when the state moves on, for example from Connecting to
			// LoggingOn.
			progressBarLogOn = ProgressDialog.show(this, "MobileVoIP", info.mInfo + "\n" + info.mSuggestion);
		}
		if (!progressBarLogOn.isShowing()) {
			progressBarLogOn.show();
		}
		progressBarLogOn.setMessage(info.mInfo + "\n" + info.mSuggestion);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Debug.Trace(this, "onCreate - Start");

		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Show our log in view
		setContentView(R.layout.layout_logon);

		// Binds the state panel views before showUserStateInfo uses them at the end of onCreate.
		setUpUserStateInfo();

		buttonSignIn = (Button) findViewById(R.id.LogonButtonSignin);
		buttonSignIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkUserAccountChanged();
			}
		});
		buttonSignIn.setFocusable(true);

		buttonForgotPassword = (Button) findViewById(R.id.LogonButtonForgotPassword);
		buttonForgotPassword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://www.callservice.example/mobile/forgotpassword/index.php"));
				LogonActivity.this.startActivity(myIntent);
			}
		});

		buttonCreateUser = (Button) findViewById(R.id.LogonButtonNewUser);
		buttonCreateUser.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LogonActivity.this, SelectLabelActivity.class);
				startActivity(intent);
			}
		});

		// Focusing the password field empties it, so a stored account's placeholder is never
		// edited into a new password. If the field is left empty and the user signs in, the
		// non-empty check in checkUserAccountChanged fails and it falls back to StartSignIn.
		onFocusChangeListener = new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				if (v instanceof EditText) {
					EditText editText = (EditText) v;
					if (hasFocus) {
						if (editText == textViewPassword) {
							editText.setText("");
						}
					}
				}
			}
		};

		// Find the username field as an EditText
		textViewUserName = (EditText) findViewById(R.id.LogonEditTextUsername);

		// Find the password field as an EditText
		textViewPassword = (EditText) findViewById(R.id.LogonEditTextPassword);

		// Done on the soft keyboard signs in, as the sign-in button does.
		onSoftKeyboardDonePress = new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter is consumed; other keys return false so the field still receives
				// typing.
				if (keyCode != KeyEvent.KEYCODE_ENTER) {
					return false;
				}
				// Enter sends both a down and an up event; acting only on down signs in once per
				// press.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					checkUserAccountChanged();
				}
				return true;
			}
		};

		textViewUserName.setOnKeyListener(onSoftKeyboardDonePress);
		textViewPassword.setOnKeyListener(onSoftKeyboardDonePress);
		textViewUserName.setOnFocusChangeListener(onFocusChangeListener);
		textViewPassword.setOnFocusChangeListener(onFocusChangeListener);

		// Seeds the fields from the stored account before the state is shown, so sLastUsername and
		// sLastPassword match what the user sees.
		IUserAccount.UserAccountInfo uai = this.getRunningApp().mUserControl.GetCurrentAccountInfo();
		updateUserAccount(uai.sUserName, uai.sPassword);

		showUserStateInfo(getApp().mUserControl.GetCurrentUserState());

		Debug.Trace(this, "onCreate - Einde");
	}

	public static SettingsActivity instance;

	/**
	 * Called for each state from onResume and from the user-state broadcast. On LoggedOn the
	 * activity is finished, but the panel update below still runs on the finishing activity.
	 */
	public void UserStateChanged(IUserAccount.UserState eUserState) {
		switch (eUserState) {
		case LoggedOn:
			this.ReportUserAccountCorrect(true, "");
			this.finish();
			break;
		case LoggedOnFailed:
			this.ReportUserAccountCorrect(false, "The given username or password was incorrect.");
			break;
		case NoInternet:
			this.ReportUserAccountCorrect(false, "No internet connection.");
			break;
		default:
			break;
		}
		this.showUserStateInfo(eUserState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the current state and account on every return to the screen, which also
		// overwrites any text typed before leaving it.
		UserStateChanged(this.getRunningApp().mUserControl.GetCurrentUserState());
		IUserAccount.UserAccountInfo cUserAccountInfo = this.getRunningApp().mUserControl.GetCurrentAccountInfo();
		updateUserAccount(cUserAccountInfo.sUserName, cUserAccountInfo.sPassword);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The progress dialog goes with the screen; restoreVisibleState opens it again on a new one.
	 */
	@Override
	protected void onDestroy() {
		clearProgress();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for Back, which consumes it so Back cannot leave the sign-in screen;
		// every other key reports unhandled without reaching the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Returns true only when the user control accepts a changed account through
	 * SetChangedUserAccount; otherwise it starts a sign-in for the typed username and returns
	 * false. Example: the stored account is shown with its placeholder and the user types only a
	 * new username. The username differs and the password still equals sLastPassword, so the
	 * stored real password is sent with the new name.
	 */
	private boolean checkUserAccountChanged() {
		String sCurrentUsername = textViewUserName.getText().toString();
		String sCurrentPassword = textViewPassword.getText().toString();

		// Newlines and tabs, which Enter or pasted text can leave behind, are removed anywhere in
		// the string before the outer spaces are trimmed.
		sCurrentUsername = sCurrentUsername.replaceAll("\n", "").replaceAll("\t", "").trim();
		sCurrentPassword = sCurrentPassword.replaceAll("\n", "").replaceAll("\t", "").trim();

		// A change needs a differing username (case ignored) or a differing password, and both
		// fields must be non-empty.
		if (((sLastUsername != null && !sLastUsername.equalsIgnoreCase(sCurrentUsername)) || (sLastPassword != null && sLastPassword
				.compareTo(sCurrentPassword) != 0))
				&& sCurrentUsername != null && !sCurrentUsername.equalsIgnoreCase("") && sCurrentPassword != null
				&& !sCurrentPassword.equalsIgnoreCase("")) {
			// An untouched password field still holds the placeholder, which stands for the stored
			// password.
			String sPassword = sLastPassword != null && sLastPassword.compareTo(sCurrentPassword) == 0
					? getRunningApp().mUserControl.GetCurrentAccountInfo().sPassword : sCurrentPassword;
			// Recorded before the hand-over, so pressing again with the same text is not treated
			// as a new change.
			sLastUsername = sCurrentUsername;
			sLastPassword = sCurrentPassword;
			// Arms ReportUserAccountCorrect to show the outcome of this change.
			userAccountChanged = true;
			// When this returns true, no StartSignIn is issued here; false falls through to a
			// sign-in with the typed username.
			if (getRunningApp().mUserControl.SetChangedUserAccount(sCurrentUsername, "", "", "", -1, sPassword, -1)) {
				return true;
			} else {
				// Start the signin
				getRunningApp().mUserControl.StartSignIn(sCurrentUsername);
			}
		} else {
			// Start the signin
			getRunningApp().mUserControl.StartSignIn(sCurrentUsername);
		}
		return false;
	}

	/**
	 * When a username and its password are known, the password field and sLastPassword get the
	 * same fixed value. An untouched field then matches and is not treated as changed.
	 */
	public void updateUserAccount(String sUsername, String sPassword) {
		sLastUsername = sUsername;
		if (sUsername != null && sUsername.compareTo("") != 0 && sPassword != null && sPassword.compareTo("") != 0) {
			sLastPassword = "1234";
		} else {
			// Without a complete stored account the password field is left empty, so any typed
			// password counts as a change.
			sLastPassword = "";
		}
		textViewUserName.setText(sUsername);
		textViewPassword.setText(sLastPassword);
	}

	/**
	 * Returns true only when a change from checkUserAccountChanged was pending, after showing a
	 * toast on success or a dialog with sReason on failure. Without a pending change nothing is
	 * shown, and a success only sets wasLoggedOn.
	 */
	public boolean ReportUserAccountCorrect(boolean bUserAccountWasCorrect, String sReason) {
		if (userAccountChanged) {
			userAccountChanged = false;

			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			if (bUserAccountWasCorrect) {
				wasLoggedOn = true;
				Toast.makeText(this, "Log on success", Toast.LENGTH_LONG).show();
			} else {
				adb.setTitle("Log on failure");
				adb.setMessage(sReason);
				adb.setPositiveButton("Ok", null);
				adb.show();
			}
			return true;
		} else if (bUserAccountWasCorrect && !wasLoggedOn) {
			wasLoggedOn = true;
		}
		return false;
	}

	@Override
	protected void onSetupReceivers(BroadcastSubscription broadcastSubscription) {
		// Account broadcasts refill the fields just as onCreate does.
		broadcastSubscription.Add(UserControl.BROADCASTID_CURRENT_ACCOUNT_INFO,
				new MobileApplicationBroadcastReceiver.IntentReceiver() {
					public void receive(Intent intent) {
						updateUserAccount(intent.getStringExtra(UserControl.VALUE_CURRENT_ACCOUNT_INFO_USERNAME), intent
								.getStringExtra(UserControl.VALUE_CURRENT_ACCOUNT_INFO_PASSWORD));
					}
				});

		broadcastSubscription.Add(UserControl.BROADCASTID_CURRENT_USER_STATE,
				new MobileApplicationBroadcastReceiver.IntentReceiver() {
					public void receive(Intent intent) {
						// -1 marks a missing extra, which is ignored rather than parsed.
						int value = intent.getIntExtra(UserControl.VALUE_CURRENT_USER_STATE, -1);
						if (value != -1)
							UserStateChanged(IUserAccount.UserState.parse(value));
					}
				});
	}

	@Override
	protected void saveVisibleState(Bundle bundle) {
		bundle.putBoolean("wasLoggedOn", wasLoggedOn);
		// Records whether a sign-in was in progress, so restoreVisibleState can reopen the dialog.
		bundle.putBoolean("logonprogress", progressBarLogOn != null && progressBarLogOn.isShowing());
		bundle.putString("usr", textViewUserName.getText().toString());
		bundle.putString("pwd", textViewPassword.getText().toString());
	}

	@Override
	protected void restoreVisibleState(Bundle bundle) {
		wasLoggedOn = bundle.getBoolean("wasLoggedOn", false);
		textViewUserName.setText(bundle.getString("usr"));

		if (bundle.getBoolean("logonprogress")) {
			if (progressBarLogOn == null) {
				// The state text is not saved, so a generic message shows until the next state
				// update reaches showProgress, which sets the real text.
				progressBarLogOn = ProgressDialog.show(this, "MobileVoIP", "Logging on...");
			}
			progressBarLogOn.show();
		}
	}
}
