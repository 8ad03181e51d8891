/*
 * Joins the test control's results with line breaks and shows them as one read-only text. The text
 * is set only in onCreate, so results added later appear only when the screen is opened again.
 */
package solredor.MobileVoip;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;

/**
 * The results of the test the test control ran.
 */
public class DiagnoseActivity extends MobileApplicationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_diagnose);
        ((TextView) findViewById(R.id.DiagnoseResults)).setText(TextUtils.join("\n", getApp().mTestControl.GetResults()));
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
