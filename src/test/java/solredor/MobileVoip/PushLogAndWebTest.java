/*
 * Covers the push token path, the state-change log and the share links on the web screen. A new
 * token passed to NotificationTokenUpdateListener starts NotificationRegistration, which the test
 * then runs by hand as an IntentService. Its private worker looper, read by reflection from
 * `mServiceLooper`, is idled because the registration work runs there and not on the main looper.
 */
package solredor.MobileVoip;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import GarleLin.Overview.StateView;
import GarleLin.UserAccount.IUserAccount;
import GarleLin.UserAccount.UserAccount;
import solredor.MobileVoip.NonWidgets.NotificationRegistration;
import solredor.MobileVoip.NonWidgets.NotificationTokenUpdateListener;
import solredor.MobileVoip.NonWidgets.StateChangeLog;
import solredor.MobileVoip.host.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PushLogAndWebTest extends AppTestCase {
    @Test
    public void aNewTokenIsStoredInTheAccountAndTheSettings() {
        Robolectric.buildService(NotificationTokenUpdateListener.class).create().get().onNewToken("refreshed");
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationRegistration.class.getName(), registration.getComponent().getClassName());

        // `startCommand(0, 1)` delivers the captured intent with flags 0 and start id 1.
        NotificationRegistration service = Robolectric.buildIntentService(NotificationRegistration.class, registration)
                .create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();

        // Only two things are asserted: the account's push token is non-empty, and it equals the
        // "PushToken" preference. It is not compared with the string handed to onNewToken.
        String token = UserAccount.getInstance().GetPushToken();
        assertFalse(token.isEmpty());
        assertEquals(token, app().settings.getString("PushToken", null));
    }

    @Test
    public void theLogHoldsTheStateChangesOfASignIn() {
        signUp("alice", "secret");
        app().mUserControl.SignOut();
        idle();
        StateChangeLog log = Robolectric.buildActivity(StateChangeLog.class).create().get();
        // Changes are loaded for the account number of the registered user. Only the last three
        // entries are checked, which are the sign-in done by signUp and the following SignOut. So
        // at least three entries must exist.
        ArrayList<?> changes = log.loadStateChanges(UserAccount.getInstance().GetAccountNo("alice"));
        List<IUserAccount.UserState> last = new ArrayList<IUserAccount.UserState>();
        for (Object change : changes.subList(changes.size() - 3, changes.size())) {
            last.add(((StateView.StateChange) change).State);
        }
        assertEquals(List.of(IUserAccount.UserState.LoggingOn, IUserAccount.UserState.LoggedOn, IUserAccount.UserState.LoggedOff), last);
    }

    @Test
    public void theWebLinksOpenTheirPages() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // Plus signs stand for spaces. The same share text appears in both the Twitter and the
        // Facebook link.
        String text = "I'm+using+MobileVoip,+install+the+free+app+on+your+iPhone,Symbian+or+Android+and+make+cheap+calls!";
        web.findViewById(R.id.WebImageViewTwitter).performClick();
        assertEquals("http://www.twitter.com/share?url=http://www.MobileVoip.com/&text=" + text + "&via=MobileVoip",
                lastStarted().getDataString());
        web.findViewById(R.id.WebImageViewFacebook).performClick();
        assertEquals("http://www.facebook.com/share.php?t=" + text + "&u=http://www.MobileVoip.com/", lastStarted().getDataString());
        web.findViewById(R.id.WebImageViewMySpace).performClick();
        assertEquals("http://www.myspace.com/Modules/PostTo/Pages/?u=http://www.MobileVoip.com/", lastStarted().getDataString());
        web.findViewById(R.id.WebImageViewDigg).performClick();
        assertEquals("http://digg.com/submit?phase=2&url=http://www.MobileVoip.com/&title=MobileVoip"
                + "&bodytext=Cheap+call+android+app.&topic=software", lastStarted().getDataString());
        // The site layout opens the site's home page.
        web.findViewById(R.id.WebLinearLayoutScydoSite).performClick();
        assertEquals("http://www.MobileVoip.com/", lastStarted().getDataString());
    }
}
