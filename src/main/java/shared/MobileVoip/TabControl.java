/*
 * Holds the main screen's views once Attach has been called and updates them; every method that
 * touches a view does nothing before that. A redirection request holds ids with their arguments.
 * RequestRedirection pops each one and either switches to the settings tab or calls the listener
 * registered under that id, and ids without a listener are dropped. Listeners are kept by id, so a
 * later registration replaces an earlier one.
 */
package shared.MobileVoip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import solredor.MobileVoip.R;

/**
 * Drives the main screen's tabs and its title bar (title, one icon button and the balance), and
 * carries redirections: requests to show a screen that a listener opens.
 */
public class TabControl {
    /**
     * Order matters: TryToSwitchToTab uses the ordinal as the tab index, so MV_Call is tab 0,
     * MV_Contacts tab 1 and MV_Settings tab 2.
     */
    public enum ETab {
        MV_Call,
        MV_Contacts,
        MV_Settings
    }

    public enum ETitleBarIcon {
        None,
        LogOut,
        MagnifyingGlass
    }

    public enum BarElementState {
        Enabled,
        Disabled
    }

    public interface TitleBarHandler {
        boolean onClicked();
    }

    /**
     * Redirections are taken from the top: the last one pushed is served first.
     */
    public class RedirectionRequest {
        /**
         * Ids and arguments are pushed and popped together, so the two stacks stay the same length
         * and pair up by position.
         */
        private final Deque<String> mIds = new ArrayDeque<String>();
        private final Deque<Bundle> mArgs = new ArrayDeque<Bundle>();

        public void Push(String id, Bundle args) {
            mIds.push(id);
            // A null argument bundle becomes the empty bundle, so listeners are never handed null.
            mArgs.push(args == null ? Bundle.EMPTY : args);
        }
    }

    public static final String REDIRECT_SETTINGS = "solredor.MobileVoip.REDIRECT.SETTINGS";

    private final Map<String, MobileApplicationActivity.OnRedirectListener> mRedirectionListeners =
            new HashMap<String, MobileApplicationActivity.OnRedirectListener>();
    private TabHost mTabHost;
    private TextView mTitle;
    private Button mIcon;
    private TextView mBalance;

    /**
     * Called by the main screen once its tabs and title bar exist.
     */
    public void Attach(TabHost tabHost, TextView title, Button icon, TextView balance) {
        mTabHost = tabHost;
        mTitle = title;
        mIcon = icon;
        mBalance = balance;
    }

    public void SetTitleBar(ETitleBarIcon icon, BarElementState state, final TitleBarHandler handler, String balance,
            final UserControl.UserBalance.OnClickHandler balanceHandler) {
        // Only the icon is checked, because the same Attach call also sets the balance view.
        if (mIcon == null) {
            return;
        }
        mIcon.setVisibility(icon == ETitleBarIcon.None ? View.GONE : View.VISIBLE);
        // Every icon other than LogOut, None included, gets the search text; None is hidden
        // anyway.
        mIcon.setText(icon == ETitleBarIcon.LogOut ? R.string.TitleBar_LogOut : R.string.TitleBar_Search);
        mIcon.setEnabled(state == BarElementState.Enabled);
        // A null handler clears any listener set earlier. The handler's boolean result is ignored.
        mIcon.setOnClickListener(handler == null ? null : new View.OnClickListener() {
            public void onClick(View v) {
                handler.onClicked();
            }
        });
        mBalance.setText(balance);
        // The balance works the same way: a null handler removes its click listener.
        mBalance.setOnClickListener(balanceHandler == null ? null : new View.OnClickListener() {
            public void onClick(View v) {
                balanceHandler.onClicked();
            }
        });
    }

    public void SetTitleBar(ETitleBarIcon icon, BarElementState state, TitleBarHandler handler, UserControl.UserBalance balance) {
        // Unpacks a UserBalance into its formatted text and its click handler.
        SetTitleBar(icon, state, handler, balance.FormatedUserBalance, balance.OnClickHandler);
    }

    public void SetTitleBarTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void TryToSwitchToTab(ETab tab) {
        if (mTabHost != null) {
            // For example, MV_Settings has ordinal 2 and selects the third tab.
            mTabHost.setCurrentTab(tab.ordinal());
        }
    }

    /**
     * The soft keyboard is not tracked by this app.
     */
    public boolean isSoftKeyboardShown() {
        return false;
    }

    /**
     * A request made here holds exactly one redirection.
     */
    public RedirectionRequest CreateRedirection(String id, Bundle args) {
        RedirectionRequest request = new RedirectionRequest();
        request.Push(id, args);
        return request;
    }

    /**
     * Serves each redirection: the settings one switches to the settings tab, the others go to
     * their listener.
     */
    public void RequestRedirection(RedirectionRequest request) {
        // Pops until both stacks are empty, so a request is used up and serves nothing if it is
        // passed in again.
        while (!request.mIds.isEmpty()) {
            String id = request.mIds.pop();
            Bundle args = request.mArgs.pop();
            // The settings id is handled here even when a listener is registered under it.
            if (id.equals(REDIRECT_SETTINGS)) {
                TryToSwitchToTab(ETab.MV_Settings);
            } else if (mRedirectionListeners.containsKey(id)) {
                mRedirectionListeners.get(id).onRedirect(args);
            }
        }
    }

    void AddRedirectionListener(String id, MobileApplicationActivity.OnRedirectListener listener) {
        mRedirectionListeners.put(id, listener);
    }
}
