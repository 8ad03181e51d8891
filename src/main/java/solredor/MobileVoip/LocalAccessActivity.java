/*
 * Lists the local access numbers from the user control and shows the default number that the
 * communication control holds. Tapping a row stores that number as the new default. The default
 * line is then redrawn right away, because this screen subscribes to no broadcasts that would
 * update it.
 */
package solredor.MobileVoip;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;

/**
 * The account's local access numbers and the default one; a tap makes a number the default.
 */
public class LocalAccessActivity extends MobileApplicationActivity {
    private TextView mTextViewDefault;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_local_access);

        mTextViewDefault = (TextView) findViewById(R.id.LocalAccessDefault);
        // The same list object feeds the adapter and the click handler, so a tapped position maps
        // to the string that row displays. The list is read once, so later changes show only when
        // the screen is recreated.
        final ArrayList<String> numbers = getApp().mUserControl.GetLocalAccessPhoneNumbers();
        ListView list = (ListView) findViewById(R.id.LocalAccessList);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numbers));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getApp().mCommunicationControl.SetDefaultLocalAccessNumber(numbers.get(position));
                showDefault();
            }
        });
        showDefault();
    }

    private void showDefault() {
        mTextViewDefault.setText(getString(R.string.LocalAccess_Default, getApp().mCommunicationControl.GetDefaultLocalAccessNumber()));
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
