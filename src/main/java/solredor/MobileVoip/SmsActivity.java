/*
 * Shows a one-recipient text message composer. The recipient's number and optional full name
 * arrive as intent extras, and a counter under the input tracks the message length against 160.
 * The send button passes a single-entry contact list and the typed text to the running app's
 * CommunicationControl.SendSms, then closes the screen. The remaining lifecycle and state hooks
 * add nothing of their own.
 */
package solredor.MobileVoip;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.CommunicationControl;
import shared.MobileVoip.Debug;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.VCCBError;

public class SmsActivity extends MobileApplicationActivity
{
	EditText mEditTextText;
	TextView mTextViewHeader;
	TextView mTextViewCount;
	Button mButtonSend;
	String mBnr;
	String mFullName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Debug.Trace(this, "onCreate - Start");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sms);
		
		mTextViewHeader = (TextView) findViewById(R.id.SmsTextViewHeader);

		mEditTextText =(EditText) findViewById(R.id.SmsEditTextText);
		
		// The callback reads mTextViewCount, which is assigned further down; it only fires on
		// later edits, after onCreate has finished.
		mEditTextText.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				// Counts the editor's whole text, not just the changed range; for example, 12
				// typed characters show "12/160". Nothing here stops input past 160.
				mTextViewCount.setText(String.format("%d/160", mEditTextText.getText().length()));
			}
		});

		mTextViewCount = (TextView) findViewById(R.id.SmsTextViewCount);


		// Recipient Bnr and FullName
		mBnr = this.getIntent().getStringExtra(CommunicationControl.VALUE_SMS_BNR);
		mFullName = this.getIntent().getStringExtra(CommunicationControl.VALUE_SMS_FULLNAME);
		// The full name is optional, so the header keeps its layout text when the extra is absent.
		if(mFullName != null)
		{
			mTextViewHeader.setText("To: "+mFullName);
		}

		mButtonSend = (Button) findViewById(R.id.SmsButtonSend);
		mButtonSend.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// An empty message is never sent; it only shows an 8-second reminder and keeps the
				// screen open.
				if(mEditTextText.getText().toString().length() > 0)
				{
					// A null full name becomes an empty string, while mBnr is passed as received.
					// Success is judged only by an eNoError result.
					if(getRunningApp().mCommunicationControl.SendSms(new ArrayList<CommunicationControl.ContactNumber>(Arrays.asList(new CommunicationControl.ContactNumber(mFullName == null ? "" : mFullName, mBnr))), mEditTextText.getText().toString(), SmsActivity.this) == VCCBError.eNoError)
					{
						getApp().mUserControl.PopupToast("Message sent", 5000);						
					}
					// The screen closes whether or not the send succeeded; only success shows the
					// "Message sent" toast.
					finish();
				}
				else
				{
					getApp().mUserControl.PopupToast("Please enter your message", 8000);						
				}
			}
		});

		Debug.Trace(this, "onCreate - Einde");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onSetupReceivers(BroadcastSubscription broadcastSubscription)
	{
	}

	@Override
	protected void saveVisibleState(Bundle bundle)
	{
	}

	@Override
	protected void restoreVisibleState(Bundle bundle)
	{
	}
}
