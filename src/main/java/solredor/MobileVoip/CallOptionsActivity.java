package solredor.MobileVoip;

import android.os.Bundle;
import android.view.Window;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;

/**
 * Manage call options
 */
public class CallOptionsActivity extends MobileApplicationActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Call parent
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calloptions);

	}

	/**
	 * Register receivers for broadcasted events
	 * 
	 * @param broadcastSubscription
	 */
	@Override
	protected void onSetupReceivers(BroadcastSubscription broadcastSubscription)
	{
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
}
