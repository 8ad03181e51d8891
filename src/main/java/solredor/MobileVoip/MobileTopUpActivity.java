/*
 * Asks for a mobile number, prefilled from the phoneNumber extra, and asks the user control for a
 * top-up page address for it. A blank number is refused with a toast before any request is made.
 * The answer comes through a callback. On success the address is opened with an ACTION_VIEW
 * intent; on failure a toast reports it.
 */
package solredor.MobileVoip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.UserControl;

/**
 * Tops up a mobile number: the operator's page for it opens in the browser.
 */
public class MobileTopUpActivity extends MobileApplicationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mobile_topup);

        final EditText number = (EditText) findViewById(R.id.MobileTopUpNumber);
        number.setText(getIntent().getStringExtra("phoneNumber"));
        findViewById(R.id.MobileTopUpButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String phoneNumber = number.getText().toString().trim();
                if (phoneNumber.isEmpty()) {
                    getApp().mUserControl.PopupToast(getString(R.string.MobileTopUp_EnterNumber), Toast.LENGTH_LONG);
                    return;
                }
                // Nothing in this handler waits for the outcome; the callback is the only place
                // that reacts to it. The callback is the first argument and the number the second.
                getApp().mUserControl.GetMobileTopUpUrl(new UserControl.IGetUrl() {
                    public void IGetUrlSuccess(String url) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }

                    public void IGetUrlFailed() {
                        getApp().mUserControl.PopupToast(getString(R.string.MobileTopUp_Failed), Toast.LENGTH_LONG);
                    }
                }, phoneNumber);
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
