/*
 * Checks the start/stop lifecycle of AppVCCBControl by recording every state broadcast in
 * `states`. `listen` registers a receiver that parses each broadcast's state id and appends it, so
 * it must run before the actions whose broadcasts are counted. The main looper is idled before the
 * list is compared, because the broadcasts reach the receiver only when the looper runs.
 */
package solredor.MobileVoip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import shared.MobileVoip.AppVCCBControl;
import shared.MobileVoip.VCCBControl;
import solredor.MobileVoip.host.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreStartStopTest extends AppTestCase {
    private final List<VCCBControl.EVCCBState> states = new ArrayList<VCCBControl.EVCCBState>();

    private void listen() {
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to -1, which goes straight into parse.
                states.add(VCCBControl.EVCCBState.parse(intent.getIntExtra(VCCBControl.VALUE_CURRENT_VCCB_STATE, -1)));
            }
        }, new IntentFilter(VCCBControl.BROADCASTID_VCCB_STATE));
    }

    @Test
    public void startAndStopBroadcastEachStateOnce() {
        listen();
        AppVCCBControl control = new AppVCCBControl(app());
        // A second Start while already started returns false, and so does a second Stop after
        // stopping. That is why exactly one Starting/Started pair and one Stopping/Stopped pair is
        // broadcast.
        assertTrue(control.Start(null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        assertFalse(control.Start(null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        assertTrue(control.Stop());
        assertFalse(control.Stop());
        shadowOf(app().getMainLooper()).idle();
        assertEquals(List.of(VCCBControl.EVCCBState.Starting, VCCBControl.EVCCBState.Started,
                VCCBControl.EVCCBState.Stopping, VCCBControl.EVCCBState.Stopped), states);
    }

    @Test
    public void theAppStartsTheCoreAndStopsItOnRequestExit() {
        // The app already started the core during setup. The listener registered afterwards
        // therefore sees only the two stop states that RequestExit triggers.
        assertEquals(VCCBControl.EVCCBState.Started, app().mVCCBControl.GetVCCBState());
        listen();
        app().mUserControl.RequestExit();
        shadowOf(app().getMainLooper()).idle();
        assertTrue(app().isTerminating());
        assertEquals(List.of(VCCBControl.EVCCBState.Stopping, VCCBControl.EVCCBState.Stopped), states);
    }
}
