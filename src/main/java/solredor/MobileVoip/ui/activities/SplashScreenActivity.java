/*
 * Shows the splash layout, starts whichever main activity class the application returns, and
 * finishes at once, so Back from that screen does not return here.
 */
package solredor.MobileVoip.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import shared.MobileVoip.MobileApplication;
import solredor.MobileVoip.R;

/**
 * The launcher: shows the splash and hands over to the main activity the application was
 * configured with.
 */
public class SplashScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        startActivity(new Intent(this, ((MobileApplication) getApplication()).getMainActivity()));
        finish();
    }
}
