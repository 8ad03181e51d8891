/*
 * Signs up a new account with a user name, password and e-mail read from the form. All three must
 * be non-empty after trimming before anything is sent. The title line shows the app name from
 * resources. When SetChangedUserAccount reports true the screen closes. Otherwise it stays open
 * with the entries kept, so they can be corrected.
 */
package solredor.MobileVoip;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;

/**
 * A new account for the label: user name, password and e-mail go to the core. When the account is
 * made it becomes the current one and signs in; a failure is shown by the user control.
 */
public class SelectLabelActivity extends MobileApplicationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_label);

        ((TextView) findViewById(R.id.SelectLabelLabel)).setText(getString(R.string.app_name));
        final EditText userName = (EditText) findViewById(R.id.SelectLabelUserName);
        final EditText password = (EditText) findViewById(R.id.SelectLabelPassword);
        final EditText email = (EditText) findViewById(R.id.SelectLabelEmail);

        findViewById(R.id.SelectLabelCreate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String sUserName = userName.getText().toString().trim();
                String sPassword = password.getText().toString().trim();
                String sEmail = email.getText().toString().trim();
                // Trimming happens before this check, so fields holding only spaces count as
                // empty. The password is trimmed too, so spaces at its ends never reach the
                // account.
                if (sUserName.isEmpty() || sPassword.isEmpty() || sEmail.isEmpty()) {
                    getApp().mUserControl.PopupToast(getString(R.string.SelectLabel_FillInAll), Toast.LENGTH_LONG);
                } else if (getApp().mUserControl.SetChangedUserAccount(sUserName, "", "", sEmail, -1, sPassword, -1)) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onSetupReceivers(BroadcastSubscription broadcastSubscription) {
    }

    @Override
    protected void saveVisibleState(Bundle bundle) {
    }

    @Override
    protected void restoreVisibleState(Bundle bundle) {
    }
}
