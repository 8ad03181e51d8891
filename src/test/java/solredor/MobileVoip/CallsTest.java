/*
 * Exercises the call tab and its related screens under Robolectric, checking results through
 * CGarleLin.getInstance() and the shadows of system services. Each call test signs up, registers a
 * receiver that records every call-state broadcast in order, and takes the Call tab from the main
 * activity's local activity manager. The tests cover a call from dialling to hang-up and the
 * numpad's keys, proximity handling and three ways of closing. They also cover the Bluetooth
 * button with and without a headset, the call-service binding, the call options title and the SMS
 * screen.
 */
package solredor.MobileVoip;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import GarleLin.CGarleLin;
import shared.MobileVoip.BlueToothControlActivity;
import shared.MobileVoip.CommunicationControl;
import solredor.MobileVoip.application.MobileVoipApplication;
import solredor.MobileVoip.host.AppTestCase;
import solredor.MobileVoip.ui.activities.CallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallsTest extends AppTestCase {
    /**
     * Filled in arrival order by the receiver in signedInCallTab; JUnit makes a new instance per
     * test method, so each test starts with an empty list.
     */
    private final List<CommunicationControl.ECallState> states = new ArrayList<CommunicationControl.ECallState>();

    private CallActivity signedInCallTab() {
        signUp("alice", "secret");
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is decoded the way the call tab decodes it, so the list holds the
                // states the screen would show.
                states.add(CommunicationControl.ECallState.parse(intent.getIntExtra(CommunicationControl.VALUE_CURRENT_CALLSTATE, -1)));
            }
        }, new IntentFilter(CommunicationControl.BROADCASTID_CURRENT_CALLSTATE));
        // The tab tag "call" set in MainActivity is the key for the embedded CallActivity.
        return (CallActivity) startApp().getLocalActivityManager().getActivity("call");
    }

    private static void call(CallActivity call, String number) {
        ((EditText) call.findViewById(R.id.CallEditTextNumber)).setText(number);
        call.findViewById(R.id.CallButtonCall).performClick();
        idle();
    }

    private static String shownState(CallActivity call) {
        return ((TextView) call.findViewById(R.id.CallTextViewState)).getText().toString();
    }

    @Test
    public void aCallIsPlacedShownAndHungUp() {
        CallActivity call = signedInCallTab();
        // An empty number must produce no call-state broadcast at all.
        call(call, "");
        assertTrue(states.isEmpty());

        call(call, "0031201234567");
        // Dialling reaches Connected without further input, and the number reaches CGarleLin
        // unchanged.
        assertEquals(List.of(CommunicationControl.ECallState.Dialing, CommunicationControl.ECallState.Connected), states);
        assertEquals("Connected", shownState(call));
        assertEquals("0031201234567", CGarleLin.getInstance().GetCallNumber());

        call.findViewById(R.id.CallButtonHangUp).performClick();
        idle();
        // Hang-up passes through Ended to Idle, and the stored call number is cleared to null.
        assertEquals(List.of(CommunicationControl.ECallState.Dialing, CommunicationControl.ECallState.Connected,
                CommunicationControl.ECallState.Ended, CommunicationControl.ECallState.Idle), states);
        assertEquals("Idle", shownState(call));
        assertEquals(null, CGarleLin.getInstance().GetCallNumber());
    }

    private CallNumpadActivity numpad(CallActivity call) {
        call.findViewById(R.id.CallButtonNumpad).performClick();
        // The numpad is built from the intent the call tab just started, so it gets the same
        // extras, including the number.
        return Robolectric.buildActivity(CallNumpadActivity.class, lastStarted()).setup().get();
    }

    private static void press(CallNumpadActivity numpad, int key) {
        // The keys are driven by a bare ACTION_DOWN touch at 0,0 rather than a click.
        numpad.findViewById(key).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void theNumpadSendsEachKeyAndClosesAsTheCallEnds() {
        // A proximity sensor with a range of 5 is registered before the tab starts, so the numpad
        // finds one when it is created.
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        CallActivity call = signedInCallTab();
        call(call, "0031201234567");

        CallNumpadActivity numpad = numpad(call);
        assertEquals("0031201234567", ((TextView) numpad.findViewById(R.id.textviewcallnumpadtelephonenumber)).getText().toString());
        // Only DTMF sent after this count is compared, so earlier entries do not affect the
        // result.
        int sent = CGarleLin.getInstance().GetSentDTMF().size();
        press(numpad, R.id.imagebutton1);
        press(numpad, R.id.imagebuttonpound);
        press(numpad, R.id.imagebuttonstar);
        press(numpad, R.id.imagebutton0);
        // One key is sent per press, in press order, with pound and star sent as # and *.
        assertEquals(List.of("1", "#", "*", "0"), CGarleLin.getInstance().GetSentDTMF().subList(sent, sent + 4));

        // A reading of 0, below the range of 5, is expected to switch the numpad window to full
        // screen.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { 0f }).build());
        assertTrue((numpad.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The stop button must finish with RESULT_CANCELED, while the Back key below must finish
        // with RESULT_OK.
        numpad.findViewById(R.id.imagebuttonstop).performClick();
        assertTrue(numpad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(numpad).getResultCode());

        CallNumpadActivity back = numpad(call);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());

        CallNumpadActivity open = numpad(call);
        // Ending the call through the communication control must close an open numpad without any
        // touch on it.
        app().mCommunicationControl.StopCall();
        idle();
        assertTrue(open.isFinishing());
    }

    @Test
    public void bluetoothOpensTheSettingsWithoutHeadsetAndRoutesToOne() {
        CallActivity call = signedInCallTab();
        // With Bluetooth on but no headset connected, the first click opens the system Bluetooth
        // settings and leaves the button disabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        call.findViewById(R.id.CallButtonBluetooth).performClick();
        assertEquals(BlueToothControlActivity.EButtonState.NotClickable, call.getButtonState());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, lastStarted().getAction());
        assertFalse(call.findViewById(R.id.CallButtonBluetooth).isEnabled());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // Once a headset is connected, toggleBluetooth is called directly and then the button is
        // clicked; the test expects Active and the SCO route on.
        call.toggleBluetooth();
        call.findViewById(R.id.CallButtonBluetooth).performClick();
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(BlueToothControlActivity.EButtonState.Active, call.getButtonState());
        assertTrue(audio.isBluetoothScoOn());
        assertEquals(call.getString(R.string.Call_BluetoothOn), ((TextView) call.findViewById(R.id.CallButtonBluetooth)).getText().toString());

        final List<String> broadcasts = new ArrayList<String>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(BlueToothControlActivity.BROADCASTID_BLUETOOTH_BUTTON_STATE_CHANGED));
        // Turning the headset route off must send exactly one button-state broadcast.
        call.findViewById(R.id.CallButtonBluetooth).performClick();
        idle();
        assertEquals(BlueToothControlActivity.EButtonState.Inactive, call.getButtonState());
        assertFalse(audio.isBluetoothScoOn());
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void theCallScreenBindsTheCallService() {
        signedInCallTab();
        idle();
        MobileVoipApplication application = (MobileVoipApplication) app();
        assertTrue(application.isServiceBound());
        assertNotNull(application.getCallService());
        application.unbindCallService();
        assertFalse(application.isServiceBound());
        // Exactly one connection is reported as unbound after the manual unbind.
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
    }

    @Test
    public void aCallScreenClosedBeforeTheServiceConnectsReleasesTheBinding() {
        // Created and destroyed with no idle in between, so the service never connects;
        // destruction must still release the binding.
        Robolectric.buildActivity(CallActivity.class).create().destroy();
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
    }

    @Test
    public void theCallOptionsScreenShows() {
        CallOptionsActivity options = Robolectric.buildActivity(CallOptionsActivity.class).setup().get();
        // The title is the first child of the layout under android.R.id.content, and it must be
        // shown, not merely present.
        ViewGroup layout = (ViewGroup) ((ViewGroup) options.findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) layout.getChildAt(0);
        assertEquals(options.getString(R.string.CallOptions_Title), title.getText().toString());
        assertTrue(title.isShown());
    }

    @Test
    public void theSmsScreenCountsSendsAndHintsWhenEmpty() {
        signUp("alice", "secret");
        Intent intent = new Intent(app(), SmsActivity.class)
                .putExtra(CommunicationControl.VALUE_SMS_BNR, "0612345678")
                .putExtra(CommunicationControl.VALUE_SMS_FULLNAME, "Bob");
        SmsActivity sms = Robolectric.buildActivity(SmsActivity.class, intent).setup().get();
        assertEquals("To: Bob", ((TextView) sms.findViewById(R.id.SmsTextViewHeader)).getText().toString());

        sms.findViewById(R.id.SmsButtonSend).performClick();
        idle();
        // Sending with empty text only shows a hint toast and keeps the screen open.
        assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());

        int sent = CGarleLin.getInstance().GetSentSms().size();
        ((EditText) sms.findViewById(R.id.SmsEditTextText)).setText("Hello Bob");
        // The counter shows the typed length over 160; "Hello Bob" has 9 characters.
        assertEquals("9/160", ((TextView) sms.findViewById(R.id.SmsTextViewCount)).getText().toString());
        sms.findViewById(R.id.SmsButtonSend).performClick();
        idle();
        // Each sent SMS is stored as number then text; index sent picks out the one this click
        // produced.
        assertEquals("0612345678", CGarleLin.getInstance().GetSentSms().get(sent)[0]);
        assertEquals("Hello Bob", CGarleLin.getInstance().GetSentSms().get(sent)[1]);
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.isFinishing());
    }
}
