/*
 * Backs a list view with contact entries, showing each entry's name in a contact_row layout. The
 * adapter keeps the same list it hands to ArrayAdapter, so sort() reorders that shared list in
 * place by ContactData's own ordering, and getView then reads entries by their new positions.
 */
package solredor.MobileVoip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import shared.Data.ContactData;

/**
 * Implementation of an array adapter to show phone book entries
 */
class ContactAdapter extends ArrayAdapter< ContactData >
{
	private ArrayList< ContactData >	mItems;
	Context								m_cContext;

	public ContactAdapter(Context context, int textViewResourceId, ArrayList< ContactData > items)
	{
		super(context, textViewResourceId, items);
		this.mItems = items;
		this.m_cContext = context;
	}

	/**
	 * Sort available items
	 */
	public void sort()
	{
		Collections.sort(mItems);
	}

	/**
	 * Create and update view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled row when the list supplies one and inflates a new row only when there
		// is none to reuse.
		View v = convertView;
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) m_cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.contact_row, null);
		}
		ContactData oCurrEntry = mItems.get(position);
		// A null entry or a row without the name view leaves the row as it was inflated or
		// recycled.
		if ((oCurrEntry != null))
		{
			TextView tvName = (TextView) v.findViewById(R.id.contact_row_text);
			if (tvName != null)
				tvName.setText(oCurrEntry.getName());
		}
		return v;
	}
}
