/*
 * Shows the products that the current buy-credit request allows, one row each, and resolves that
 * request. A tap selects a product by its row index and closes the screen. Back cancels the
 * request before the normal back handling closes the screen. The request object is fetched once in
 * onCreate and then shared by the click handler.
 */
package solredor.MobileVoip;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Locale;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.UserControl;

/**
 * The credit products the label sells in the app; a tap buys one. Leaving without one cancels the
 * request.
 */
public class InAppPurchaseActivity extends MobileApplicationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inapp_purchase);

        final UserControl.BuyCreditRequest request = getApp().mUserControl.GetBuyCredit();
        UserControl.InAppProduct[] products = request.AllowedProducts();
        String[] rows = new String[products.length];
        // Rows follow the product array order, so a row position is the product index handed to
        // SelectProduct. Locale.US keeps a dot as the decimal separator on any device, so 2500
        // cents becomes the symbol, a space and 25.00.
        for (int i = 0; i < products.length; i++) {
            rows[i] = String.format(Locale.US, "%s %.2f", getApp().mUserControl.GetCurrencySymbol(),
                    products[i].GetAmountInCents() / 100.0);
        }
        ListView list = (ListView) findViewById(R.id.InAppPurchaseList);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                request.SelectProduct(position);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        getApp().mUserControl.GetBuyCredit().Cancel();
        super.onBackPressed();
    }

    @Override
    protected void onSetupReceivers(BroadcastSubscription broadcastSubscription) {
    }

    @Override
    protected void saveVisibleState(Bundle bundle) {
    }

    @Override
    protected void restoreVisibleState(Bundle bundle) {
    }
}
