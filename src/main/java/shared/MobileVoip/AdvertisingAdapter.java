/*
 * A pass-through BaseAdapter: every count, item, id and view request goes straight to the wrapped
 * adapter. Observer registration is forwarded as well, so the list hears the wrapped adapter's
 * change notifications directly.
 */
package shared.MobileVoip;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Wraps a list's adapter to mix ad rows into it. There is no ad service here, so the wrapped
 * adapter's rows pass through unchanged.
 */
public class AdvertisingAdapter extends BaseAdapter {
    /**
     * The adapter that every call delegates to; it must be non-null, or the first call throws
     * NullPointerException.
     */
    private final BaseAdapter mAdapter;

    public AdvertisingAdapter(Context context, BaseAdapter adapter) {
        mAdapter = adapter;
    }

    public int getCount() {
        return mAdapter.getCount();
    }

    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return mAdapter.getView(position, convertView, parent);
    }

    /**
     * Registering on the wrapped adapter means its notifyDataSetChanged reaches the list, even
     * though this wrapper never notifies on its own.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }
}
