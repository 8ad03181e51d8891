/*
 * Collects an e-mail address, an issue type and a free text, and passes them to the user control's
 * SubmitFeedback. The spinner offers every value of the issue-type enum in declaration order. The
 * e-mail is never validated, but blank text is refused with a toast. After submitting, the handler
 * reads the state of the feedback request straight away, and that state alone picks which outcome
 * text is shown.
 */
package solredor.MobileVoip;

import GarleLin.UserAccount.UserAccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.UserControl;

/**
 * Feedback to the operator: e-mail address, kind of issue and text; the outcome is shown.
 */
public class FeedbackActivity extends MobileApplicationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);

        final EditText email = (EditText) findViewById(R.id.FeedbackEmail);
        final EditText text = (EditText) findViewById(R.id.FeedbackText);
        final TextView result = (TextView) findViewById(R.id.FeedbackResult);
        final Spinner issueType = (Spinner) findViewById(R.id.FeedbackIssueType);
        issueType.setAdapter(new ArrayAdapter<UserAccount.EIssueType>(this, android.R.layout.simple_spinner_item,
                UserAccount.EIssueType.values()));

        findViewById(R.id.FeedbackSubmit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the trimmed text is tested for emptiness; the text actually sent below is
                // not trimmed, so leading and trailing spaces reach the user control.
                if (text.getText().toString().trim().isEmpty()) {
                    getApp().mUserControl.PopupToast(getString(R.string.Feedback_EnterText), Toast.LENGTH_LONG);
                    return;
                }
                getApp().mUserControl.SubmitFeedback(email.getText().toString().trim(),
                        (UserAccount.EIssueType) issueType.getSelectedItem(), text.getText().toString());
                // Every state other than Submitted is shown with the failure text.
                result.setText(getApp().mUserControl.GetFeedback().GetState() == UserControl.SubmitFeedbackRequest.State.Submitted
                        ? R.string.Feedback_Submitted : R.string.Feedback_Failed);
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
