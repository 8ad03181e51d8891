/*
 * Shows a sharing screen with links to the app's site and to several social sites. The title bar
 * is removed during creation. On each resume it builds a site URL from the app name and attaches
 * click handlers to image views. Each handler opens its share URL through a view intent.
 */
package solredor.MobileVoip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;

public class WebActivity extends MobileApplicationActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws at this call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 		
		setContentView(R.layout.layout_web);
	}

	/**
	 * viewId must exist in layout_web, since the click listener is set on the found view.
	 */
	private void addLink(int viewId, final String url)
	{
		// Each click parses the URL and fires ACTION_VIEW, so the system picks the app that
		// handles it, such as a browser.
		View target = findViewById(viewId);
		target.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(myIntent);
			}
		});

	}

	@Override
	protected void onSetupReceivers(BroadcastSubscription broadcastSubscription)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		String appName = this.getString(R.string.app_name);

		String mobileVoipUrl = "http://www." + appName + ".com/";

		View linearLayoutScydoSite = findViewById(R.id.WebLinearLayoutScydoSite);
		linearLayoutScydoSite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This view opens the site through the user control rather than through
				// mobileVoipUrl.
				getApp().mUserControl.OpenWebsite();
			}});

		// Spaces are already written as "+", because the text is appended to query strings without
		// further encoding.
		String txt = "I'm+using+MobileVoip,+install+the+free+app+on+your+iPhone,Symbian+or+Android+and+make+cheap+calls!";

		// These run on every resume, so each call replaces that view's previous listener rather
		// than stacking another one.
		addLink(R.id.WebImageViewDigg, "http://digg.com/submit?phase=2&url=" + mobileVoipUrl + "&title="+ appName + "&bodytext=Cheap+call+android+app.&topic=software");
		addLink(R.id.WebImageViewFacebook,"http://www.facebook.com/share.php?t=" + txt + "&u=" + mobileVoipUrl);
		addLink(R.id.WebImageViewMySpace, "http://www.myspace.com/Modules/PostTo/Pages/?u=" + mobileVoipUrl);
		addLink(R.id.WebImageViewTwitter, "http://www.twitter.com/share?url=" + mobileVoipUrl + "&text=" + txt + "&via=" + appName);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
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
