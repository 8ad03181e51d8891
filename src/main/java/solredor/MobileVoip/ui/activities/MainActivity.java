/*
 * Builds the tab host with three tabs: Call, Contacts and Settings. The Settings tab runs a tab
 * group whose first child is the settings screen, so further screens stack inside that tab. The
 * tab control is then attached to the host and the title-bar views, and given the app name as
 * title. When the user control reports that credentials are still needed, the tab control is asked
 * to switch to Settings.
 */
package solredor.MobileVoip.ui.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import shared.MobileVoip.MobileApplication;
import shared.MobileVoip.TabControl;
import shared.MobileVoip.TabGroupActivity;
import solredor.MobileVoip.ContactsActivity;
import solredor.MobileVoip.R;
import solredor.MobileVoip.SettingsActivity;

/**
 * The main screen: the title bar over the tabs Call, Contacts and Settings. It opens on Settings
 * while the user has to sign in.
 */
public class MainActivity extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        MobileApplication app = (MobileApplication) getApplication();

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("call").setIndicator(getString(R.string.Tab_Call))
                .setContent(new Intent(this, CallActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("contacts").setIndicator(getString(R.string.Tab_Contacts))
                .setContent(new Intent(this, ContactsActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("settings").setIndicator(getString(R.string.Tab_Settings))
                .setContent(new Intent(this, TabGroupActivity.class)
                        .putExtra(TabGroupActivity.FIRST_CHILD, new Intent(this, SettingsActivity.class))));

        // Attaching after all three tabs exist gives the tab control a complete host. The title
        // and the tab switch that follow both act through it.
        app.mTabControl.Attach(tabHost, (TextView) findViewById(R.id.TitleBarTitle),
                (Button) findViewById(R.id.TitleBarIcon), (TextView) findViewById(R.id.TitleBarBalance));
        app.mTabControl.SetTitleBarTitle(getString(R.string.app_name));
        if (app.mUserControl.UserShouldProvideCredentials()) {
            app.mTabControl.TryToSwitchToTab(TabControl.ETab.MV_Settings);
        }
    }
}
