/*
 * Sends an invitation through the user control, using either the mobile number field or the e-mail
 * field. A filled mobile number wins, and the e-mail is used only when the number is blank. With
 * both blank, a toast asks for an address and nothing is sent. The boolean returned by the chosen
 * send call picks the success or failure text.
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
 * Invites a friend by SMS to a mobile number or, without one, by e-mail.
 */
public class InvitationActivity extends MobileApplicationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invitation);

        final EditText mobile = (EditText) findViewById(R.id.InvitationMobile);
        final EditText email = (EditText) findViewById(R.id.InvitationEmail);
        final TextView result = (TextView) findViewById(R.id.InvitationResult);
        findViewById(R.id.InvitationSend).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String sMobile = mobile.getText().toString().trim();
                String sEmail = email.getText().toString().trim();
                boolean sent;
                // Both inputs are trimmed first, so a field holding only spaces counts as empty
                // and falls through to the next choice.
                if (!sMobile.isEmpty()) {
                    sent = getApp().mUserControl.SendInvitationSMS(sMobile);
                } else if (!sEmail.isEmpty()) {
                    sent = getApp().mUserControl.SendInvitationEMail(sEmail);
                } else {
                    getApp().mUserControl.PopupToast(getString(R.string.Invitation_EnterAddress), Toast.LENGTH_LONG);
                    return;
                }
                result.setText(sent ? R.string.Invitation_Sent : R.string.Invitation_Failed);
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
