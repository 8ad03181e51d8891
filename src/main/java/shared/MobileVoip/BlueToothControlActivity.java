/*
 * Base activity that tracks whether a Bluetooth headset is connected and whether the user wants
 * call audio on it, and keeps a four-state button model in step. onCreate fetches the audio
 * manager and default adapter. onResume derives the button state, registers two receivers and
 * broadcasts a button change; onPause unregisters both receivers. toggleBluetooth flips the user
 * wish and then either routes audio to the phone or requests Bluetooth. When no headset is
 * connected, that request opens the system Bluetooth settings. Afterwards the receivers call
 * routeAudioBlueTooth or routeAudioPhone as the headset and SCO states change.
 */
package shared.MobileVoip;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

//Each Activity that wants to do something with bluetooth, needs to inherit from this class that manages the bluetooth
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class BlueToothControlActivity extends MobileApplicationActivity
{
    /**
     * The broadcast carries no extras, so receivers must call getButtonState to learn the new
     * state.
     */
    public static final String BROADCASTID_BLUETOOTH_BUTTON_STATE_CHANGED = "solredor.MobileVoip.BroadCastId.BLUETOOTH_BUTTON_STATE_CHANGED";

	private AudioManager audioManager;
	private BluetoothAdapter bluetoothAdapter = null;

	/**
	 * Package-private; reset to BluetoothOff on resume when there is no headset or no adapter.
	 */
	EUserWishState m_eUserWishState = EUserWishState.BluetoothOff; // default to off
    private EButtonState m_eButtonState = EButtonState.Hide;

	public enum EUserWishState {
		BluetoothOn (0),
		BluetoothOff (1);
		
		private final int id;
		
	    EUserWishState(int id) {this.id = id;};
	    public int getId() {return id;};
	    /**
	     * Inverse of getId: parse(1) gives BluetoothOff, and any id other than 0 or 1 throws
	     * InvalidParameterException.
	     */
	    public static EUserWishState parse(int id) {
	    	EUserWishState ret;
	    	switch(id) {
    			case 0: {ret = BluetoothOn; break;}
    			case 1: {ret = BluetoothOff; break;}
    			default: {throw new java.security.InvalidParameterException();}
	    	}
	    	return ret;
	    }
	}

    public enum EButtonState {
        Inactive(0), // Button is shown, Bluetooth is turned off
        Active(1), // Button is shown, Bluetooth is turned on
        NotClickable(2), // Button is shown, but can not be clicked. (Waiting for bluetooth settings screen to come up)
        Hide(3); // button is hidden and Bluetooth is not active. (Bluetooth off, No headset connected)

        private final int id;

        EButtonState(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
        /**
         * Inverse of getId: parse(2) gives NotClickable, and anything outside 0 to 3 throws.
         */
        public static EButtonState parse(int id) {
            EButtonState eReturn;
            switch(id) {
                case 0: {
                    eReturn = Inactive;
                    break;
                }
                case 1: {
                    eReturn = Active;
                    break;
                }
                case 2: {
                    eReturn = NotClickable;
                    break;
                }
                case 3: {
                    eReturn = Hide;
                    break;
                }
                default: {
                    throw new java.security.InvalidParameterException();
                }
            }
            return eReturn;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		try
		{
			// A null adapter, whether returned here or set by the catch below, makes onResume hide
			// the button.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		catch (RuntimeException e)
		{
			// Treated the same as a device without the bluetooth adapter.
            Log.e("mobilevoip", "", e);
			bluetoothAdapter = null; 
		}
	}
	
	/**
	 * Doubles as the flag that both receivers are registered; onPause checks it before
	 * unregistering them.
	 */
	BluetoothConnectActivityReceiver mBluetoothPickerReceiver = null;

	@Override
	protected void onResume()
	{
		super.onResume();

        if ((bluetoothAdapter != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
        {
            // A connected headset keeps the user's wish, giving Active for On and Inactive
            // otherwise. With no headset the button still shows Inactive, but the wish is forced
            // back to Off.
            if (isBluetoothDeviceConnected() && m_eUserWishState == EUserWishState.BluetoothOn)
            {
                m_eButtonState = EButtonState.Active;
            }
            else if (isBluetoothDeviceConnected())
            {
                m_eButtonState = EButtonState.Inactive;
            }
            else
            {
                m_eButtonState = EButtonState.Inactive;
                m_eUserWishState = EUserWishState.BluetoothOff;
            }
            mBluetoothPickerReceiver = new BluetoothConnectActivityReceiver();
			registerReceiver(mBluetoothPickerReceiver,
					new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
			registerReceiver(mediaStateReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
        }
        else
        {
            // No adapter or an older API: the button is hidden, the wish is Off and no receivers
            // are registered.
            m_eButtonState = EButtonState.Hide;
            m_eUserWishState = EUserWishState.BluetoothOff;
            mBluetoothPickerReceiver = null;
        }

        // Runs in both branches, so the button is refreshed on every resume.
        broadCastButtonState();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

        // Skipped when onResume registered nothing, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (mBluetoothPickerReceiver != null)
		{
			unregisterReceiver(mBluetoothPickerReceiver);
			unregisterReceiver(mediaStateReceiver);
			mBluetoothPickerReceiver = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public boolean isBluetoothDeviceConnected()
    {
    	boolean retval = false;
        // True only when an adapter exists, is enabled and reports the HEADSET profile as
        // STATE_CONNECTED; any exception from the query counts as not connected.
        if (bluetoothAdapter != null)
        {
            if (bluetoothAdapter.isEnabled())
            {
				try {
					int state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
					retval = state == BluetoothProfile.STATE_CONNECTED;
				}
				catch (Exception e)
				{
				}
            }
        }
        return retval;
    }

    public EUserWishState GetBluetoothWantedState() {
		return m_eUserWishState;
	}
	
	public void toggleBluetooth()
	{
        switch (m_eUserWishState) {
            case BluetoothOn: {
                m_eUserWishState = EUserWishState.BluetoothOff;
                routeAudioPhone();
                break;
            }
            case BluetoothOff: {
                m_eUserWishState = EUserWishState.BluetoothOn;
                routeAudioBluetoothRequest();
                break;
            }
        }
	}
	
	/**
	 * Without a headset the wish stays On, so BluetoothConnectActivityReceiver routes audio to the
	 * headset once the user connects it from the settings screen.
	 */
	public void routeAudioBluetoothRequest() {
        if (isBluetoothDeviceConnected())
		{
			routeAudioBlueTooth();
		}
        else
		{
			try {
                // No headset connected: open the bluetooth settings so the user can connect one.
                m_eButtonState = EButtonState.NotClickable;
				Intent intentBluetooth = new Intent();
				intentBluetooth.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intentBluetooth);
			}
			catch(Throwable t)
			{
                Log.e("mobilevoip", "", t);
			}
		}
	}

	private void routeAudioBlueTooth()
	{
			// Rechecked because both receivers also call this. The outcome of startBluetoothSco
			// arrives later as ACTION_SCO_AUDIO_STATE_CHANGED, which mediaStateReceiver handles.
			if (isBluetoothDeviceConnected())
			{
				audioManager.setBluetoothScoOn(true);		
                audioManager.startBluetoothSco();
                m_eButtonState = EButtonState.Active;
			}
	}

	public void routeAudioPhone()
	{
		audioManager.setBluetoothScoOn(false);		
        audioManager.stopBluetoothSco();
        m_eButtonState = EButtonState.Inactive;
        broadCastButtonState();
	}

    public EButtonState getButtonState() {
        return m_eButtonState;
    }

    void broadCastButtonState() {
        Intent iIntent = new Intent(BROADCASTID_BLUETOOTH_BUTTON_STATE_CHANGED);
        sendBroadcast(iIntent);
    }

	public class BluetoothConnectActivityReceiver extends BroadcastReceiver
	{
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action))
			{
				// Headset changes are ignored unless the user wants Bluetooth. The default extra
				// is STATE_DISCONNECTED, so a missing state routes audio back to the phone.
				if (m_eUserWishState == EUserWishState.BluetoothOn) {
					int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
					if (state == BluetoothHeadset.STATE_CONNECTED) {
						routeAudioBlueTooth();
					}
					if (state == BluetoothHeadset.STATE_DISCONNECTING || state == BluetoothHeadset.STATE_DISCONNECTED) {
                        routeAudioPhone();
                    }
				}
			}
		}
	}

	//This receiver listens for the SCO_AUDIO_STATE.  the result of startBluetoothSco is broadcasted here. 
	//use this to determine what to do with the audio routing.
	private BroadcastReceiver mediaStateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(action))
			{
				// The default of -1 matches neither branch, so an intent without the extra changes
				// nothing, and other states such as connecting are ignored too.
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,-1);
				
				if (state==AudioManager.SCO_AUDIO_STATE_CONNECTED)
				{
					//route the sound to the bluetooth device.
					routeAudioBlueTooth();
				}
				else if (state==AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
				{
                    routeAudioPhone();
				}
			}
		}
	};

}
