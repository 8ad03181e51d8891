/*
 * Shows a small form for one phone entry and returns what was entered to the activity that started
 * it. The type and number fields are prefilled from the "type" and "nr" extras. OK sends both back
 * trimmed with RESULT_OK. The verified flag and the list position pass through unchanged, so the
 * caller can match the result to its entry. Cancel returns RESULT_CANCELED with no data.
 */
package solredor.MobileVoip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;

/**
 * Adds or edits a phone number: its type and number go back with RESULT_OK, along with the
 * list position it was given.
 */
public class CruPhoneActivity extends MobileApplicationActivity {
    private EditText mEditTextType;
    private EditText mEditTextNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cru_phone);

        mEditTextType = (EditText) findViewById(R.id.CruPhoneType);
        mEditTextNumber = (EditText) findViewById(R.id.CruPhoneNumber);
        // A missing extra gives null, which a TextView shows as an empty field, so the same screen
        // works for a new entry.
        mEditTextType.setText(getIntent().getStringExtra("type"));
        mEditTextNumber.setText(getIntent().getStringExtra("nr"));

        findViewById(R.id.CruPhoneOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("type", mEditTextType.getText().toString().trim());
                result.putExtra("nr", mEditTextNumber.getText().toString().trim());
                result.putExtra("verified", getIntent().getBooleanExtra("verified", false));
                // The position is returned only when one came in, so the caller can tell an edited
                // entry from a new one; a default of 0 is never sent on its own.
                if (getIntent().hasExtra("pos")) {
                    result.putExtra("pos", getIntent().getIntExtra("pos", 0));
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
        findViewById(R.id.CruPhoneCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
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
