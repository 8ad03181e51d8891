/*
 * Shows a keypad during a call that sends each digit, star or pound tone through the running app's
 * communication control the moment a button is touched. The activity finishes with RESULT_CANCELED
 * from the stop button, and with RESULT_OK on the back key or when the call state becomes Idle or
 * Ended. The call state is checked on resume and again on each call-state broadcast. While the
 * activity is resumed, a proximity sensor listener toggles the window's fullscreen flag through
 * hideScreen, and m_bScreenIsHidden records that flag so it changes only on a real transition. The
 * title bar shows the user balance under a shared lock and is refreshed on balance broadcasts
 * while the activity is visible.
 */
package solredor.MobileVoip;

import GarleLin.CLock;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.CommunicationControl;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.MobileApplicationBroadcastReceiver;
import shared.MobileVoip.ProximityHandling;
import shared.MobileVoip.TabControl;
import shared.MobileVoip.UserControl;

/**
 * Numpad for DTMF
 */
public class CallNumpadActivity extends MobileApplicationActivity
{
	private ImageButton	button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, buttonpound,
				buttonstar, buttonstop;
	/**
	 * True while hideScreen has set FLAG_FULLSCREEN on the window; it starts false in onCreate and
	 * is changed only by hideScreen.
	 */
	boolean				m_bScreenIsHidden;
	/**
	 * Proximity sensors found in onResume; onPause reads the same list to decide whether there is
	 * a listener to unregister.
	 */
	List< Sensor >		m_cSensorList;
	StringBuilder		m_cStrBuild	= new StringBuilder();
	/**
	 * Fetched in onResume and kept so onPause can unregister from the same manager.
	 */
	SensorManager		m_cSensorManager = null;
	
	private TextView	textviewPhoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set proper layout
		setContentView(R.layout.layout_call_numpad);

		// Set DTMF event handlers
		button1 = (ImageButton) findViewById(R.id.imagebutton1);
		button1.setSoundEffectsEnabled(false);
		// A touch listener is used instead of a click listener so the tone goes out on
		// ACTION_DOWN, when the finger lands, not on release. Returning false leaves the event
		// unconsumed, so the button still runs its own touch handling such as the pressed state.
		// The listeners for the other keys below follow this same pattern, each with its own
		// symbol.
		button1.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
								getRunningApp().mCommunicationControl.SendDTMF("1");	
								break;
						}
						
						return false;
					}
				});
		
		button2 = (ImageButton) findViewById(R.id.imagebutton2);
		button2.setSoundEffectsEnabled(false);
		button2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("2");
						break;
				}
				
				return false;
			}
		});
		button3 = (ImageButton) findViewById(R.id.imagebutton3);
		button3.setSoundEffectsEnabled(false);
		button3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("3");
						break;
				}
				
				return false;
			}
		});
		button4 = (ImageButton) findViewById(R.id.imagebutton4);
		button4.setSoundEffectsEnabled(false);
		button4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("4");
						break;
				}
				
				return false;
			}
		});
		button5 = (ImageButton) findViewById(R.id.imagebutton5);
		button5.setSoundEffectsEnabled(false);
		button5.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("5");
						break;
				}
				
				return false;
			}
		});
		button6 = (ImageButton) findViewById(R.id.imagebutton6);
		button6.setSoundEffectsEnabled(false);
		button6.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("6");
						break;
				}
				
				return false;
			}
		});
		button7 = (ImageButton) findViewById(R.id.imagebutton7);
		button7.setSoundEffectsEnabled(false);
		button7.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("7");
						break;
				}
				
				return false;
			}
		});
		button8 = (ImageButton) findViewById(R.id.imagebutton8);
		button8.setSoundEffectsEnabled(false);
		button8.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("8");
						break;
				}
				
				return false;
			}
		});
		button9 = (ImageButton) findViewById(R.id.imagebutton9);
		button9.setSoundEffectsEnabled(false);
		button9.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("9");
						break;
				}
				
				return false;
			}
		});
		button0 = (ImageButton) findViewById(R.id.imagebutton0);
		button0.setSoundEffectsEnabled(false);
		button0.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("0");
						break;
				}
				
				return false;
			}
		});
		// Pound and star follow the same pattern as the digits and send "#" and "*".
		buttonpound = (ImageButton) findViewById(R.id.imagebuttonpound);
		buttonpound.setSoundEffectsEnabled(false);
		buttonpound.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("#");
						break;
				}
				
				return false;
			}
		});
		buttonstar = (ImageButton) findViewById(R.id.imagebuttonstar);
		buttonstar.setSoundEffectsEnabled(false);
		buttonstar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						getRunningApp().mCommunicationControl.SendDTMF("*");
						break;
				}
				
				return false;
			}
		});
		// Unlike the tone keys, stop uses a plain click listener with sound effects left on. It
		// finishes with RESULT_CANCELED, which lets the caller tell it apart from the back key and
		// the end of the call, both of which return RESULT_OK.
		buttonstop = (ImageButton) findViewById(R.id.imagebuttonstop);
		buttonstop.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				});
		
		// Set handles to label elements
		textviewPhoneNumber	=(TextView)findViewById(R.id.textviewcallnumpadtelephonenumber);
		
		// Set variables
		m_bScreenIsHidden	= false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the keypad with RESULT_OK and does not pass the key on. Every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(Activity.RESULT_OK);
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Screen can be hidden i.e. when proximity sensor is active during a call
	 */
	@Override
	protected void hideScreen(boolean bHide)
	{
		WindowManager.LayoutParams lAttrs = getWindow().getAttributes();

		// Acts only on a change of state, so a run of repeated Hide or Show readings does not
		// rewrite the window attributes each time.
		if (bHide && !m_bScreenIsHidden)
		{
			lAttrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			m_bScreenIsHidden = true;
			// The changed flags take effect only once the attributes are passed back to the
			// window.
			getWindow().setAttributes(lAttrs);
		}
		else if (!bHide && m_bScreenIsHidden)
		{
			lAttrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			m_bScreenIsHidden = false;
			getWindow().setAttributes(lAttrs);
		}
	}

	/**
	 * Handle changed call state
	 * 
	 * @param eCallState
	 */
	public void CallStateChanged(CommunicationControl.ECallState eCallState)
	{
		// Only Idle and Ended close the keypad; any other state leaves it open.
		switch (eCallState)
		{
			case Idle:
			case Ended:
				setResult(Activity.RESULT_OK);
				finish();
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Update view from current states
		CallStateChanged(getRunningApp().mCommunicationControl.GetCallState());

		// Shows the "name" extra from the starting intent; if that extra is absent, the label is
		// set to null and shows empty.
		textviewPhoneNumber.setText(getIntent().getStringExtra("name"));
		
		// Register callback listener for proximity sensor if it's available
		m_cSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		m_cSensorList = m_cSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
		// Only the first proximity sensor is used, and nothing is registered when the device
		// reports none.
		if (m_cSensorList.size() > 0)
			m_cSensorManager.registerListener(ProximityEventListener, m_cSensorList.get(0),
						SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Deregister callback listener for proximity sensor if it's available
		if (m_cSensorList.size() > 0)
			m_cSensorManager.unregisterListener(ProximityEventListener);
	}

	/**
	 * Update title bar elements
	 * 
	 * @param tabControl
	 */
	@Override
	protected void updateTitleBar(TabControl tabControl)
	{
		// Lock shared data for access
		CLock.getInstance().myLock();

		try
		{
			// Shows a disabled magnifying-glass icon with the formatted balance as the text; the
			// other two elements are passed as null.
			tabControl.SetTitleBar(TabControl.ETitleBarIcon.MagnifyingGlass, TabControl.BarElementState.Disabled, null,
						getApp().mUserControl.GetUserBalance().FormatedUserBalance, null);
		}
		finally
		{
			CLock.getInstance().myUnlock();
		}
	}

	/**
	 * Call method when containing activity is destroyed
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Register receivers for broadcasted events
	 * 
	 * @param broadcastSubscription
	 */
	@Override
	protected void onSetupReceivers(BroadcastSubscription broadcastSubscription)
	{
		broadcastSubscription.Add(UserControl.BROADCASTID_USERBALANCE_INFORMATION,
					new MobileApplicationBroadcastReceiver.IntentReceiver() {
					@Override
					public void receive(Intent intent)
					{
						// Balance updates received while the keypad is not visible are ignored;
						// the title bar is not redrawn for them.
						if (isVisible())
							updateTitleBar(getApp().mTabControl);
					}
				});

		// Add callback receiver for current call state changes
		broadcastSubscription.Add(CommunicationControl.BROADCASTID_CURRENT_CALLSTATE,
					new MobileApplicationBroadcastReceiver.IntentReceiver() {
					@Override
					public void receive(Intent intent)
					{
						// A default of -1 marks a broadcast that carries no call-state value, and
						// such broadcasts are skipped.
						int iCurrentCallState = intent.getIntExtra(CommunicationControl.VALUE_CURRENT_CALLSTATE, -1);
						if (iCurrentCallState != -1)
							CallStateChanged(CommunicationControl.ECallState.parse(iCurrentCallState));
					}
				});
	}

	/**
	 * Required method to save visible state
	 */
	@Override
	protected void saveVisibleState(Bundle bundle)
	{
	}

	/**
	 * Required method to restore visible state
	 */
	@Override
	protected void restoreVisibleState(Bundle bundle)
	{
	}

	/* Define a callback listener for proximity change */
	SensorEventListener	ProximityEventListener = new SensorEventListener() {
												@Override
												public void onSensorChanged(SensorEvent cSensorEvent)
												{
													// ProximityHandling decides from the raw event
													// whether to hide or show the screen; any result
													// other than Hide or Show leaves the screen as it
													// is.
													switch (ProximityHandling.HideMe(cSensorEvent))
													{
														case Hide:
															hideScreen(true);
														break;
														case Show:
															hideScreen(false);
														break;
													}
												}
												@Override
												public void onAccuracyChanged(Sensor sensor, int accuracy)
												{
												}
											};
}
