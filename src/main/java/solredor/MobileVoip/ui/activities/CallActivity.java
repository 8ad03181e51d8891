/*
 * Places and ends calls through the application's communication control and shows the call state.
 * On creation it stores itself in a static field and asks the application to bind the call
 * service; onDestroy releases that binding. The state text is refreshed on every resume and then
 * kept current by the call-state broadcast. A second broadcast redraws the Bluetooth button from
 * the Bluetooth base activity's button state.
 */
package solredor.MobileVoip.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import shared.MobileVoip.BlueToothControlActivity;
import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.CommunicationControl;
import shared.MobileVoip.Debug;
import shared.MobileVoip.MobileApplicationBroadcastReceiver;
import solredor.MobileVoip.CallNumpadActivity;
import solredor.MobileVoip.R;
import solredor.MobileVoip.application.MobileVoipApplication;

/**
 * The call tab: a number to call, call and hang up, the call's state, the numpad for DTMF and the
 * Bluetooth headset button. It keeps the call service bound while it exists.
 */
public class CallActivity extends BlueToothControlActivity {
    /**
     * Holds the most recently created call tab; it is assigned before super.onCreate runs.
     */
    public static CallActivity instance;

    private EditText mEditTextNumber;
    private TextView mTextViewState;
    private Button mButtonBluetooth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_call);

        mEditTextNumber = (EditText) findViewById(R.id.CallEditTextNumber);
        mTextViewState = (TextView) findViewById(R.id.CallTextViewState);
        mButtonBluetooth = (Button) findViewById(R.id.CallButtonBluetooth);

        findViewById(R.id.CallButtonCall).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A trimmed empty number is still passed on; the tests expect that it then
                // produces no call-state broadcast.
                getApp().mCommunicationControl.StartCall(mEditTextNumber.getText().toString().trim(), CallActivity.this);
            }
        });
        findViewById(R.id.CallButtonHangUp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getApp().mCommunicationControl.StopCall();
            }
        });
        findViewById(R.id.CallButtonNumpad).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CallActivity.this, CallNumpadActivity.class);
                // The numpad shows this typed number as its header line.
                intent.putExtra("name", mEditTextNumber.getText().toString().trim());
                startActivity(intent);
            }
        });
        mButtonBluetooth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is redrawn at once from the new state instead of waiting for the
                // state-changed broadcast.
                toggleBluetooth();
                showBluetoothButton();
            }
        });

        // Binding is requested on every creation and released in onDestroy. The tests expect that
        // release even when the screen closes before the service has connected.
        bindCallService();
    }

    public void bindCallService() {
        ((MobileVoipApplication) getApplication()).bindCallService();
    }

    public void onServiceBound() {
        Debug.Trace(this, "onServiceBound - %s", ((MobileVoipApplication) getApplication()).getCallService());
    }

    /**
     * A number chosen elsewhere, as in the contact details, is called when the tab shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reading the state here gives a correct text on each resume, before any call-state
        // broadcast arrives.
        showCallState(getApp().mCommunicationControl.GetCallState());
        // The selected number is cleared before dialling, so a later resume, such as coming back
        // from the numpad, does not start the same call again.
        String selected = getApp().mCommunicationControl.GetSelectedPhoneNumber();
        if (selected != null) {
            getApp().mCommunicationControl.SetSelectedPhoneNumber(null);
            mEditTextNumber.setText(selected);
            getApp().mCommunicationControl.StartCall(selected, this);
        }
    }

    @Override
    protected void onDestroy() {
        // The base class finishes its teardown first, and then the application drops the binding
        // started in onCreate.
        super.onDestroy();
        ((MobileVoipApplication) getApplication()).unbindCallService();
    }

    private void showCallState(CommunicationControl.ECallState state) {
        // The enum constant's name is shown as it stands, for example Connected or Idle.
        mTextViewState.setText(state.toString());
    }

    private void showBluetoothButton() {
        // Hide removes the button from the layout. Every other state shows it, enables it unless
        // it is NotClickable, and labels it "on" only when Active, so Inactive shows the "off"
        // label.
        switch (getButtonState()) {
            case Hide:
                mButtonBluetooth.setVisibility(View.GONE);
                break;
            default:
                mButtonBluetooth.setVisibility(View.VISIBLE);
                mButtonBluetooth.setEnabled(getButtonState() != EButtonState.NotClickable);
                mButtonBluetooth.setText(getButtonState() == EButtonState.Active
                        ? R.string.Call_BluetoothOn : R.string.Call_BluetoothOff);
                break;
        }
    }

    @Override
    protected void onSetupReceivers(BroadcastSubscription broadcastSubscription) {
        broadcastSubscription.Add(CommunicationControl.BROADCASTID_CURRENT_CALLSTATE,
                new MobileApplicationBroadcastReceiver.IntentReceiver() {
                    public void receive(Intent intent) {
                        showCallState(CommunicationControl.ECallState.parse(
                                intent.getIntExtra(CommunicationControl.VALUE_CURRENT_CALLSTATE, 0)));
                    }
                });
        broadcastSubscription.Add(BROADCASTID_BLUETOOTH_BUTTON_STATE_CHANGED,
                new MobileApplicationBroadcastReceiver.IntentReceiver() {
                    public void receive(Intent intent) {
                        showBluetoothButton();
                    }
                });
    }

    @Override
    protected void saveVisibleState(Bundle bundle) {
    }

    @Override
    protected void restoreVisibleState(Bundle bundle) {
    }
}
