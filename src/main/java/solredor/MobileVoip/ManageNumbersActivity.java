/*
 * Lists the account's phone numbers and lets the user add, edit or delete them. onCreate copies
 * the numbers from the user control into mPhoneNumbers, which PhoneAdapter shows. Tapping a row
 * opens a quick-action menu, and adds and edits go to CruPhoneActivity and come back through
 * onActivityResult. After each change savePhoneNumbers rebuilds the whole list as PhoneInfo
 * objects and hands it to the user control.
 */
package solredor.MobileVoip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import GarleLin.UserAccount.UserAccount;
import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.MobileApplicationActivity;
import shared.QuickAction.ActionItem;
import shared.QuickAction.QuickAction;

public class ManageNumbersActivity extends MobileApplicationActivity {
	private static class PhoneNumber {
		String Number;
		String Type;
		boolean Verified;

		public PhoneNumber(String type, String nr, boolean verified) {
			Number = nr;
			Type = type;
			Verified = verified;
		}
	}

	/**
	 * Backing list shared with the adapter; its indexes are the row positions used by the menu and
	 * by the edit result.
	 */
	ArrayList<PhoneNumber> mPhoneNumbers = new ArrayList<PhoneNumber>();
	PhoneAdapter mPhoneAdapter;

	/**
	 * Keeps a reference to the list it was given, so changes made to mPhoneNumbers appear after
	 * notifyDataSetChanged.
	 */
	private static class PhoneAdapter extends ArrayAdapter<PhoneNumber> {
		Context m_cContext;
		private ArrayList<PhoneNumber> mItems;

		public PhoneAdapter(Context context, int textViewResourceId, ArrayList<PhoneNumber> items) {
			super(context, textViewResourceId, items);
			this.mItems = items;
			this.m_cContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when the list view offers one and inflates phonerow only when
			// it does not.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) m_cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.phonerow, null);
			}
			PhoneNumber o = mItems.get(position);
			if (o != null) {
				TextView tvType = (TextView) v.findViewById(R.id.phone_type);
				TextView tvNumber = (TextView) v.findViewById(R.id.phone_number);
				TextView tvVerified = (TextView) v.findViewById(R.id.phone_verified);
				tvType.setText(o.Type);
				tvNumber.setText(o.Number);
				// Verified numbers show in blue and unverified ones in red.
				tvVerified.setTextColor(o.Verified ? Color.BLUE : Color.RED);
				tvVerified.setText(o.Verified ? "Verified" : "Unverified");
			}
			return v;
		}
	}

	private ListView mListViewPhones;

	@Override
	protected void onSetupReceivers(BroadcastSubscription broadcastSubscription) {

	}

	@Override
	protected void saveVisibleState(Bundle instance) {

	}

	@Override
	protected void restoreVisibleState(Bundle instance) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.managenumbers);

		Button buttonAddPhone = (Button) this.findViewById(R.id.ManageNumbersButtonAdd);
		buttonAddPhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent myIntent = new Intent(ManageNumbersActivity.this, CruPhoneActivity.class);
				// Request code 1 marks an add in onActivityResult, and 2 marks an edit.
				ManageNumbersActivity.this.startActivityForResult(myIntent, 1);
			}
		});

		mListViewPhones = (ListView) this.findViewById(R.id.ListViewPhoneList);

		// The account's numbers; every change is handed back to the account in savePhoneNumbers.
		for (UserAccount.PhoneInfo phone : getApp().mUserControl.GetPhoneNumberInfo().Phones) {
			mPhoneNumbers.add(new PhoneNumber(phone.sType, phone.sPhoneNumber, phone.bVerified));
		}

		mPhoneAdapter = new PhoneAdapter(this, R.layout.phonerow, mPhoneNumbers);
		mListViewPhones.setAdapter(mPhoneAdapter);

		// The three items are built once and reused for every tap; each tap replaces their
		// listeners so that they act on the tapped row.
		final ActionItem deleteAction = new ActionItem();
		deleteAction.setTitle("Delete");

		final ActionItem editAction = new ActionItem();
		editAction.setTitle("Edit");

		final ActionItem verifyAction = new ActionItem();
		verifyAction.setTitle("Verify");

		mListViewPhones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// setup the action item click listener
				final QuickAction quickAction = new QuickAction(view);
				final PhoneNumber phoneNr = mPhoneNumbers.get(position);
				if (phoneNr != null) {

					deleteAction.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Removes by the captured position, so tapping row 2 deletes index 2
							// of mPhoneNumbers; the list is then saved to the account.
							mPhoneNumbers.remove(position);
							mPhoneAdapter.notifyDataSetChanged();
							savePhoneNumbers();
							quickAction.dismiss();
						}
					});
					quickAction.addActionItem(deleteAction);

					editAction.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent myIntent = new Intent(ManageNumbersActivity.this, CruPhoneActivity.class);
							myIntent.putExtra("type", phoneNr.Type);
							myIntent.putExtra("nr", phoneNr.Number);
							myIntent.putExtra("verified", phoneNr.Verified);
							// pos lets onActivityResult update the same entry when the edit
							// returns.
							myIntent.putExtra("pos", position);
							ManageNumbersActivity.this.startActivityForResult(myIntent, 2);
							quickAction.dismiss();
						}
					});
					quickAction.addActionItem(editAction);

					// Verify is offered only for unverified numbers, and its action only closes
					// the menu.
					if (!phoneNr.Verified) {
						verifyAction.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								quickAction.dismiss();
							}
						});
						quickAction.addActionItem(verifyAction);
					}

					quickAction.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing, and an empty number is ignored for both adds and
		// edits.
		if (resultCode == RESULT_OK) {
			// Apply the added or edited number
			switch (requestCode) {
			case 1:
				if ((data.getStringExtra("nr")).compareToIgnoreCase("") != 0) {
					mPhoneNumbers.add(new PhoneNumber(data.getStringExtra("type"), data.getStringExtra("nr"), data
							.getBooleanExtra("verified", false)));
					mPhoneAdapter.notifyDataSetChanged();
					savePhoneNumbers();
				}
				break;
			case 2:
				if (data.hasExtra("pos") && (data.getStringExtra("nr")).compareToIgnoreCase("") != 0) {
					// The default of 0 is never used here, because hasExtra has already confirmed
					// that pos is present.
					PhoneNumber phoneNumber = mPhoneNumbers.get(data.getIntExtra("pos", 0));
					phoneNumber.Type = data.getStringExtra("type");
					String nr = data.getStringExtra("nr");
					// A changed number loses its verified mark, compared without regard to case.
					// For example, editing only the type keeps Verified true.
					if (phoneNumber.Number.compareToIgnoreCase(nr) != 0) {
						phoneNumber.Number = nr;
						phoneNumber.Verified = false;
					}
					mPhoneAdapter.notifyDataSetChanged();
					savePhoneNumbers();
				}
				break;
			}
		}
	}

	private void savePhoneNumbers() {
		// The account is sent the full current list rather than a single change, so a delete is
		// passed on as a list without that number.
		UserAccount.PhoneInfo[] phones = new UserAccount.PhoneInfo[mPhoneNumbers.size()];
		for (int i = 0; i < phones.length; i++) {
			PhoneNumber phone = mPhoneNumbers.get(i);
			phones[i] = new UserAccount.PhoneInfo(phone.Number, phone.Type, phone.Verified);
		}
		getApp().mUserControl.SetPhoneNumbers(phones);
	}
}
