/*
 * Drives the settings tab after a sign-up. The first test opens the purchase list from the
 * buy-credit button and checks the formatted rows. It then picks the first product, expects a
 * failure alert for an unpaid purchase, and checks that the alert's positive button opens the
 * website. The second test clicks the two share rows and checks the exact address each one starts.
 */
package solredor.MobileVoip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import shared.MobileVoip.TabGroupActivity;
import solredor.MobileVoip.host.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BuyCreditAndShareTest extends AppTestCase {
    @Test
    public void anUnpaidPurchaseFailsAndOffersTheWebsite() {
        signUp("alice", "secret");
        TabGroupActivity group = settingsGroup(startApp());
        group.getCurrentActivity().findViewById(R.id.ButtonSettingsBuyCredit).performClick();
        idle();

        InAppPurchaseActivity purchase = (InAppPurchaseActivity) group.getCurrentActivity();
        ListView products = (ListView) purchase.findViewById(R.id.InAppPurchaseList);
        // Rows 0 and 2 are checked; they show 500 and 2500 cents as 5.00 and 25.00 after the
        // currency symbol.
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) products.getAdapter();
        assertEquals("\u20ac 5.00", adapter.getItem(0));
        assertEquals("\u20ac 25.00", adapter.getItem(2));
        products.performItemClick(null, 0, 0);
        idle();

        // Selecting a product finishes the purchase screen, so the group's current activity is
        // settings again, and the alert is shown from there.
        SettingsActivity settings = (SettingsActivity) group.getCurrentActivity();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Title_Failure), shadowOf(alert).getTitle().toString());
        // The message is the not-paid text, a single space, then the website hint, in that order.
        assertEquals(settings.getString(R.string.BuyCredit_NotPaid) + " "
                + settings.getString(R.string.SettingsActivity_BuyCreditRequest_Alert_Message_Website), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://www.MobileVoip.com/", lastStarted().getDataString());
    }

    @Test
    public void theShareRowsOpenTheirLinks() {
        signUp("alice", "secret");
        SettingsActivity settings = settings(startApp());
        ListView list = (ListView) settings.findViewById(R.id.ListViewSettings);
        clickRow(list, "Share on Facebook");
        assertEquals("http://m.facebook.com/dialog/feed?app_id=100000000000001&link=http://www.MobileVoip.com/"
                + "&description=I call cheaply with www.MobileVoip.com/&redirect_uri=http://www.MobileVoip.com/&display=touch",
                lastStarted().getDataString());
        clickRow(list, "Share on Twitter");
        assertEquals("http://www.twitter.com/share?url=http://www.MobileVoip.com/&text=I call cheaply with www.MobileVoip.com/"
                + "&via=MobileVoip", lastStarted().getDataString());
    }
}
