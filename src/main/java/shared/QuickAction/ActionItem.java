/*
 * Holds a title and a click listener that QuickAction reads when the item is added; both are null
 * until set.
 */
package shared.QuickAction;

import android.view.View;

/**
 * One action of a QuickAction popup: a title and what a tap does.
 */
public class ActionItem {
    String mTitle;
    View.OnClickListener mListener;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
