/*
 * Collects receivers per broadcast action so that one Android receiver can serve them all. Add
 * fills the map, getFilter turns its keys into an IntentFilter for registration, and dispatch
 * hands each arriving intent to the receivers of its action. Actions added after getFilter has
 * been called are not in that filter.
 */
package shared.MobileVoip;

import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The broadcast actions an activity listens to, each with its receivers.
 */
public class BroadcastSubscription {
    /**
     * Keyed by action in insertion order. Each list keeps its receivers in the order they were
     * added and allows duplicates, so a receiver added twice is called twice.
     */
    private final Map<String, List<MobileApplicationBroadcastReceiver.IntentReceiver>> mReceivers =
            new LinkedHashMap<String, List<MobileApplicationBroadcastReceiver.IntentReceiver>>();

    public void Add(String action, MobileApplicationBroadcastReceiver.IntentReceiver receiver) {
        if (!mReceivers.containsKey(action)) {
            mReceivers.put(action, new ArrayList<MobileApplicationBroadcastReceiver.IntentReceiver>());
        }
        mReceivers.get(action).add(receiver);
    }

    IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        for (String action : mReceivers.keySet()) {
            filter.addAction(action);
        }
        return filter;
    }

    void dispatch(Intent intent) {
        // An intent whose action was never added finds no list here and is ignored.
        List<MobileApplicationBroadcastReceiver.IntentReceiver> receivers = mReceivers.get(intent.getAction());
        if (receivers != null) {
            for (MobileApplicationBroadcastReceiver.IntentReceiver receiver : receivers) {
                receiver.receive(intent);
            }
        }
    }
}
