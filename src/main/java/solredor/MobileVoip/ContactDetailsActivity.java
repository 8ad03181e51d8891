/*
 * Shows one contact from its intent extras fullname, email, picture and numbers, with one inflated
 * row per number. A row's call button stores the number as the selected one in the communication
 * control, switches to the call tab and closes this screen. Its SMS button opens the SMS screen
 * with the number and the contact's name.
 */
package solredor.MobileVoip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.CommunicationControl;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.TabControl;

/**
 * One contact: name, e-mail, picture and numbers; a number can be called on the call tab or sent
 * an SMS.
 */
public class ContactDetailsActivity extends MobileApplicationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_details);

        final String name = getIntent().getStringExtra("fullname");
        ((TextView) findViewById(R.id.ContactDetailsName)).setText(name);
        ((TextView) findViewById(R.id.ContactDetailsEmail)).setText(getIntent().getStringExtra("email"));
        // The picture is optional; without it the layout's own image stays.
        Bitmap picture = getIntent().getParcelableExtra("picture");
        if (picture != null) {
            ((ImageView) findViewById(R.id.ContactDetailsPicture)).setImageBitmap(picture);
        }

        ViewGroup numbers = (ViewGroup) findViewById(R.id.ContactDetailsNumbers);
        // The numbers extra has to be present, because iterating a missing array throws. An empty
        // array shows no rows.
        for (final String number : getIntent().getStringArrayExtra("numbers")) {
            // Inflated without attaching, so each row is added once, below, after its listeners
            // are set.
            View row = getLayoutInflater().inflate(R.layout.contact_details_number, numbers, false);
            ((TextView) row.findViewById(R.id.ContactDetailsNumber)).setText(number);
            row.findViewById(R.id.ContactDetailsCall).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getApp().mCommunicationControl.SetSelectedPhoneNumber(number);
                    getApp().mTabControl.TryToSwitchToTab(TabControl.ETab.MV_Call);
                    // Unlike the SMS button, a call closes this screen.
                    finish();
                }
            });
            row.findViewById(R.id.ContactDetailsSms).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(ContactDetailsActivity.this, SmsActivity.class);
                    intent.putExtra(CommunicationControl.VALUE_SMS_BNR, number);
                    intent.putExtra(CommunicationControl.VALUE_SMS_FULLNAME, name);
                    startActivity(intent);
                }
            });
            numbers.addView(row);
        }
    }

    /**
     * The screen subscribes to no broadcasts of its own and has no state to save or restore.
     */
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
