/*
 * Checks that the application starts with the VoIP core running and that the launcher leads to the
 * main activity. Its tabs hold the call, contacts and settings screens, and settings is shown
 * first while no one is signed in.
 */
package solredor.MobileVoip;

import android.widget.TextView;

import org.junit.Test;

import shared.MobileVoip.TabGroupActivity;
import shared.MobileVoip.VCCBControl;
import solredor.MobileVoip.application.MobileVoipApplication;
import solredor.MobileVoip.host.AppTestCase;
import solredor.MobileVoip.ui.activities.CallActivity;
import solredor.MobileVoip.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {
    @Test
    public void theAppStartsOnItsTabs() {
        assertTrue(app() instanceof MobileVoipApplication);
        assertEquals(VCCBControl.EVCCBState.Started, app().mVCCBControl.GetVCCBState());

        MainActivity main = startApp();
        // Not signed in yet, so the main screen opens on Settings.
        TabGroupActivity group = (TabGroupActivity) main.getLocalActivityManager().getActivity("settings");
        assertTrue(group.getCurrentActivity() instanceof SettingsActivity);
        // The settings screen's parent is the group itself, which ShadowEmbeddedActivity makes
        // visible.
        assertEquals(group, group.getCurrentActivity().getParent());

        // Selecting a tab creates its activity under the tab's id in the local activity manager,
        // which is why each lookup follows a setCurrentTab.
        main.getTabHost().setCurrentTab(0);
        assertTrue(main.getLocalActivityManager().getActivity("call") instanceof CallActivity);
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.TitleBarTitle)).getText().toString());
        main.getTabHost().setCurrentTab(1);
        assertTrue(main.getLocalActivityManager().getActivity("contacts") instanceof ContactsActivity);
    }
}
