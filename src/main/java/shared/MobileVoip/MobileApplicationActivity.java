/*
 * Gives every screen two broadcast subscriptions. One is built in onCreate from the subclass's
 * onSetupReceivers and stays registered until onDestroy. The other carries the user control's
 * alert and toast broadcasts and is registered only between onResume and onPause, so only a
 * resumed screen pops them up. Both route intents through MobileApplicationBroadcastReceiver to
 * the receivers added per action. Saved state is passed on to the subclass, and the menu's exit
 * item asks the user control to exit.
 */
package shared.MobileVoip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import solredor.MobileVoip.R;

/**
 * Base of the app's screens. From onCreate until onDestroy it receives the broadcasts its subclass
 * subscribes to; while resumed it shows the alerts and toasts the user control raises, on its
 * parent when it is embedded.
 */
public abstract class MobileApplicationActivity extends Activity {
    public interface OnRedirectListener {
        void onRedirect(Bundle args);
    }

    /**
     * With a resource id of 0 or showMenu false, the default options menu is used.
     */
    private final int mMenuResId;
    private final boolean mShowMenu;
    /**
     * True only between onResume and onPause.
     */
    private boolean mVisible = false;
    private BroadcastSubscription mSubscription;
    private MobileApplicationBroadcastReceiver mReceiver;
    private MobileApplicationBroadcastReceiver mOwnReceiver;

    public MobileApplicationActivity() {
        this(0, false);
    }

    public MobileApplicationActivity(int menuResId, boolean showMenu) {
        mMenuResId = menuResId;
        mShowMenu = showMenu;
    }

    public MobileApplication getApp() {
        return (MobileApplication) getApplication();
    }

    public MobileApplication getRunningApp() {
        return getApp();
    }

    protected abstract void onSetupReceivers(BroadcastSubscription broadcastSubscription);

    protected abstract void saveVisibleState(Bundle bundle);

    protected abstract void restoreVisibleState(Bundle bundle);

    protected void hideScreen(boolean hide) {
    }

    protected void updateTitleBar(TabControl tabControl) {
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void addRedirectionListener(String id, OnRedirectListener listener) {
        getApp().mTabControl.AddRedirectionListener(id, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscription = new BroadcastSubscription();
        mSubscription.Add(UserControl.BROADCASTID_ALERTDIALOG, new MobileApplicationBroadcastReceiver.IntentReceiver() {
            public void receive(Intent intent) {
                // The intent carries only an alert id, defaulting to -1 when the extra is missing.
                // The alert itself is fetched from the user control, and a null alert shows
                // nothing.
                showAlert(getApp().mUserControl.GetAlert(intent.getIntExtra(UserControl.VALUE_ALERTDIALOG_ID, -1)));
            }
        });
        mSubscription.Add(UserControl.BROADCASTID_POPUP_TOAST, new MobileApplicationBroadcastReceiver.IntentReceiver() {
            public void receive(Intent intent) {
                // The duration falls back to the short toast length when the intent carries none.
                Toast.makeText(shownOn(),
                        intent.getStringExtra(UserControl.VALUE_POPUP_TOAST_TEXT),
                        intent.getIntExtra(UserControl.VALUE_POPUP_TOAST_DURATION, Toast.LENGTH_SHORT)).show();
            }
        });
        // A separate subscription, so the subclass's receivers stay registered while the screen is
        // paused, unlike the alert and toast ones.
        BroadcastSubscription own = new BroadcastSubscription();
        onSetupReceivers(own);
        mOwnReceiver = new MobileApplicationBroadcastReceiver(own);
        registerReceiver(mOwnReceiver, own.getFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. The resume-time receiver was already unregistered
        // in onPause.
        unregisterReceiver(mOwnReceiver);
    }

    /**
     * Alerts and toasts of an embedded activity are shown on its parent.
     */
    private Activity shownOn() {
        return getParent() != null ? getParent() : this;
    }

    private void showAlert(UserControl.Alert alert) {
        if (alert == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(shownOn());
        builder.setTitle(alert.Title);
        builder.setMessage(alert.Message);
        // Each button is added only when the alert has it, so an alert with neither shows no
        // buttons.
        if (alert.PositiveButton != null) {
            builder.setPositiveButton(alert.PositiveButton.Title, alert.PositiveButton.Listener);
        }
        if (alert.NegativeButton != null) {
            builder.setNegativeButton(alert.NegativeButton.Title, alert.NegativeButton.Listener);
        }
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver on every resume. onPause unregisters and drops it, so each registration
        // is paired with one unregistration.
        mReceiver = new MobileApplicationBroadcastReceiver(mSubscription);
        registerReceiver(mReceiver, mSubscription.getFilter());
        mVisible = true;
        // updateTitleBar does nothing unless a subclass overrides it.
        updateTitleBar(getApp().mTabControl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;
        unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveVisibleState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreVisibleState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Needs both the flag and a nonzero resource; otherwise the platform's default decides.
        if (mShowMenu && mMenuResId != 0) {
            getMenuInflater().inflate(mMenuResId, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exit is handed to the user control instead of finishing this screen.
        if (item.getItemId() == R.id.MenuExit) {
            getApp().mUserControl.RequestExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
