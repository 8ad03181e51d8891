/*
 * Keeps its children's ids in the order they were started, the last one being the child shown;
 * starting a known id again moves it to the end. When the shown child finishes, it is destroyed
 * and the previous one is started again from its own intent and displayed. Back finishes the shown
 * child in the same way unless it is the only one.
 */
package shared.MobileVoip;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab that holds a stack of child activities: the newest one is shown, Back goes to the one
 * before. Its intent names the first child in the extra FIRST_CHILD.
 */
public class TabGroupActivity extends ActivityGroup {
    public static final String FIRST_CHILD = "shared.MobileVoip.TabGroupActivity.FIRST_CHILD";

    private final ArrayList<String> mIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra no child is started and the tab stays empty.
        Intent first = getIntent().getParcelableExtra(FIRST_CHILD);
        if (first != null) {
            // A child's id is its component's class name.
            startChildActivity(first.getComponent().getClassName(), first);
        }
    }

    public void startChildActivity(String id, Intent intent) {
        Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if (window != null) {
            // Removing and then adding moves an existing id to the end, so mIds never holds
            // duplicates.
            mIds.remove(id);
            mIds.add(id);
            setContentView(window.getDecorView());
        }
    }

    /**
     * A child that finishes is dropped and the one before it shown; the last one finishes the tab.
     */
    @Override
    public void finishFromChild(Activity child) {
        LocalActivityManager manager = getLocalActivityManager();
        // With one child or none left, the whole tab finishes.
        if (mIds.size() <= 1) {
            finish();
            return;
        }
        String id = mIds.remove(mIds.size() - 1);
        manager.destroyActivity(id, true);
        String previous = mIds.get(mIds.size() - 1);
        setContentView(manager.startActivity(previous, manager.getActivity(previous).getIntent()).getDecorView());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mIds.size() > 1) {
            getCurrentActivity().finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
