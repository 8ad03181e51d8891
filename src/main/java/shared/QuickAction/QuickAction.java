/*
 * Shows a focusable popup, sized to its content, below the anchor view, with one button per added
 * action item in a row. show and dismiss open and close it.
 */
package shared.QuickAction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup below a view with a row of action buttons.
 */
public class QuickAction {
    private final View mAnchor;
    private final LinearLayout mActions;
    private final PopupWindow mWindow;

    public QuickAction(View anchor) {
        mAnchor = anchor;
        // Buttons go into a default LinearLayout, which lays them out horizontally.
        mActions = new LinearLayout(anchor.getContext());
        mWindow = new PopupWindow(mActions, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * The button takes the item's title and listener as they are now.
     */
    public void addActionItem(ActionItem item) {
        Button button = new Button(mAnchor.getContext());
        button.setText(item.mTitle);
        button.setOnClickListener(item.mListener);
        mActions.addView(button);
    }

    public void show() {
        mWindow.showAsDropDown(mAnchor);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
