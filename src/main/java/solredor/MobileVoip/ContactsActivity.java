/*
 * Shows a searchable contact list that merges phone-book entries from a content query with VoIP
 * client contacts and opens a details screen on tap. The stored ContactView choice decides which
 * sources fillView reads, and the radio buttons, the search box and a logged-on broadcast all end
 * in a call to fillView. Each call rebuilds m_cContacts and a new adapter from scratch, so the
 * list always reflects the current filter text and view choice.
 */
package solredor.MobileVoip;

import GarleLin.CLock;
import GarleLin.UserAccount.IUserAccount;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

import shared.Data.ContactData;
import shared.MobileVoip.BroadcastSubscription;
import shared.MobileVoip.ContactsControl.ContactView;
import shared.MobileVoip.ContactsControl.VoipClientContact;
import shared.MobileVoip.MobileApplicationActivity;
import shared.MobileVoip.MobileApplicationBroadcastReceiver;
import shared.MobileVoip.UserControl;

public class ContactsActivity extends MobileApplicationActivity {
	public static ContactsActivity instance = null;

	ContactAdapter adapter;
	private RadioButton mShowAllButton, mShowOnlyLabel, mShowOnlyLocal;
	private EditText mEditTextSearch;
	private ImageButton mImageButtonClear;

	@Override
	protected void saveVisibleState(Bundle bundle) {
	}

	@Override
	protected void restoreVisibleState(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the static reference exists as soon as any creation code
		// runs.
		ContactsActivity.instance = this;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_contacts);

		mShowAllButton = (RadioButton) findViewById(R.id.optionAll);
		mShowOnlyLocal = (RadioButton) findViewById(R.id.optionLocal);
		mShowOnlyLabel = (RadioButton) findViewById(R.id.optionMobileVoip);

		mShowOnlyLabel.setText(getString(R.string.app_name));
		mShowAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContactsView(ContactView.All);
			}
		});
		mShowOnlyLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContactsView(ContactView.OnlyLocal);
			}
		});
		mShowOnlyLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContactsView(ContactView.OnlyLabel);
			}
		});

		// An empty filter lists every contact. This runs before mEditTextSearch is assigned, which
		// is possible because fillView only reads its argument.
		fillView("");

		mEditTextSearch = (EditText) findViewById(R.id.EditTextContactsSearch);
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The clear button is looked up after this watcher is registered, but the watcher only
			// reads it once the text changes.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0)
					mImageButtonClear.setVisibility(View.VISIBLE);
				else
					mImageButtonClear.setVisibility(View.GONE);
				fillView(s.toString());
			}
		});

		mImageButtonClear = (ImageButton) findViewById(R.id.ImageButtonContactsClear);
		mImageButtonClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which hides this button and refills the
				// list with no filter.
				mEditTextSearch.setText("");
			}
		});
		mImageButtonClear.setVisibility(View.GONE);
	}

	private ArrayList<ContactData> m_cContacts = null;
	private ListView lv;

	/**
	 * Uses sFilter as a substring match against names in both sources; an empty string matches
	 * everything.
	 */
	private void fillView(String sFilter) {
		m_cContacts = new ArrayList<ContactData>();

		CManagedContactQuery cMCQInstance = CManagedContactQuery.getInstance();
		final ContactAdapter adapter = new ContactAdapter(this, R.layout.contact_row, m_cContacts);

		if (getApp().mContactsControl.GetContactsView() != ContactView.OnlyLabel) {

			// The search text is passed as a bound argument, not concatenated into the SQL.
			String selection = cMCQInstance.getName() + " != '' and " + cMCQInstance.getName() + " like ? "
					+ " and " + cMCQInstance.getNumber() + " != ''";
			// The wildcards make this a substring search, so "an" matches both "Ann" and "Joanne".
			String[] selectionArgs = new String[] { "%" + sFilter + "%" };
			String sNameNumberSort = cMCQInstance.getName() + "," + cMCQInstance.getNumber() + " ASC";

			String[] projection = new String[] { cMCQInstance.getId(), cMCQInstance.getName(), cMCQInstance.getNumber() };

			Cursor c = managedQuery(cMCQInstance.getUri(), projection, selection, selectionArgs, sNameNumberSort);

			// The rows arrive sorted by name, then number, and each contact is built from a run of
			// consecutive rows sharing the same key (the id or the name).
			String sPrevComparable = null, sPrevNumber = null;
			ContactData contactData = null;

			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					String sName = c.getString(c.getColumnIndex(cMCQInstance.getName()));
					String sId = c.getString(c.getColumnIndex(cMCQInstance.getId()));
					Log.i("MobileVoip", String.format("[%s]%s", sName, sId));
					String sCurComparable = null;
					if (cMCQInstance.UniqueContactIds())
						sCurComparable = sId;
					else
						sCurComparable = sName;

					// A key change means the previous contact is complete, so it is stored and a
					// new one is started.
					if (sPrevComparable == null || sCurComparable.compareTo(sPrevComparable) != 0) {
						// Put the completed contact...
						if (contactData != null) {
							m_cContacts.add(contactData);
							contactData = null;
						}

						contactData = new ContactData();
						contactData.setName(sName);
						contactData.setId(sId);
						sPrevComparable = sCurComparable;
						sPrevNumber = null;
					}

					String sNumber = c.getString(c.getColumnIndex(cMCQInstance.getNumber()));
					// Only a number equal to the one just before it is dropped. For example, rows
					// (Ann,111), (Ann,111), (Ann,222) give one contact with 111 and 222 passed to
					// setPhoneNumber.
					if (sPrevNumber == null || sPrevNumber.compareTo(sNumber) != 0) {
						contactData.setPhoneNumber(sNumber);
						sPrevNumber = sNumber;
					}
				}

				// The loop stores a contact only when the next one starts, so the last one must be
				// added here.
				m_cContacts.add(contactData);
			}
		}

		if (getApp().mContactsControl.GetContactsView() != ContactView.OnlyLocal) {
			VoipClientContact[] voipContacts = null;

			// The lock covers only fetching the array; the loop below reads it after the lock is
			// released.
			CLock.getInstance().myLock();
			try {
				voipContacts = getApp().mContactsControl.GetVoipClientContacts();
			} finally {
				CLock.getInstance().myUnlock();
			}

			String s = sFilter.toUpperCase();

			for (VoipClientContact vcc : voipContacts) {
				// The match ignores case because both sides are upper-cased. For example, the
				// filter "jo" matches the first name "John". A null middle name is skipped rather
				// than matched.
				if ((sFilter == null || sFilter.compareTo("") == 0) || vcc.FirstName.toUpperCase().contains(s)
						|| vcc.LastName.toUpperCase().contains(s) || (vcc.MiddleName != null && vcc.MiddleName.toUpperCase().contains(s))) {
					ContactData contactData = new ContactData();

					// A null or empty middle name is left out, so the parts are never joined with
					// a double space.
					if (vcc.MiddleName == null || vcc.MiddleName.compareTo("") == 0) {
						contactData.setName(vcc.FirstName + " " + vcc.LastName);
					} else {
						contactData.setName(vcc.FirstName + " " + vcc.MiddleName + " " + vcc.LastName);
					}

					for (VoipClientContact.PhoneNr phone : vcc.PhoneNumbers) {
						contactData.setPhoneNumber(phone.Number);
					}

					m_cContacts.add(contactData);
				}
			}
		}

		// Sorts the combined list after both sources are merged, so phone-book and VoIP contacts
		// are interleaved rather than grouped by source.
		adapter.sort();

		lv = (ListView) findViewById(R.id.ListViewContactsList);

		lv.setFastScrollEnabled(true);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					ContactData cd = (ContactData) lv.getAdapter().getItem(position);

					// The photo is loaded only when an item is tapped, and it is cached on the
					// ContactData for later taps.
					if (!cd.hasPicture()) {
						cd.setPicture(CManagedContactQuery.getInstance().loadContactPhoto(cd.getId()));
					}

					// Put the user details in a view.
					Intent intent = new Intent(ContactsActivity.this, ContactDetailsActivity.class);
					intent.putExtra("fullname", cd.getName());
					intent.putExtra("email", cd.getMail());
					intent.putExtra("numbers", cd.getPhoneNumbers());
					if (cd.hasPicture()) {
						intent.putExtra("picture", cd.getPicture());
					}

					ContactsActivity.this.startActivityForResult(intent, 0);
				} catch (Throwable t) {
					// Any failure while opening details is logged, so one bad item does not end
					// the activity.
					Log.e("MobileVoip", "", t);
				}
			}
		});

	}

	@Override
	protected void onSetupReceivers(BroadcastSubscription broadcastSubscription) {
		broadcastSubscription.Add(UserControl.BROADCASTID_CURRENT_USER_STATE,
				new MobileApplicationBroadcastReceiver.IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				int iCurrentUserState = intent.getIntExtra(UserControl.VALUE_CURRENT_USER_STATE, -1);
				// A missing extra gives -1 and is ignored. The list is rebuilt only for LoggedOn,
				// keeping the current search text.
				if (iCurrentUserState != -1
						&& IUserAccount.UserState.parse(iCurrentUserState) == IUserAccount.UserState.LoggedOn) {
					fillView(mEditTextSearch.getText().toString());
				}
			}
		});
	}

	/**
	 * Stores the choice in the shared contacts control before refilling, because fillView reads
	 * the view from there.
	 */
	private void setContactsView(ContactView vw) {
		getApp().mContactsControl.SetContactsView(vw);
		fillView(mEditTextSearch.getText().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks the radio buttons again on each resume, so they show the stored view even if it
		// changed elsewhere.
		setRadioButtons();
	}

	private void setRadioButtons() {
		switch (getApp().mContactsControl.GetContactsView()) {
		case All:
			mShowAllButton.setChecked(true);
			mShowOnlyLabel.setChecked(false);
			mShowOnlyLocal.setChecked(false);
			break;
		case OnlyLocal:
			mShowAllButton.setChecked(false);
			mShowOnlyLabel.setChecked(false);
			mShowOnlyLocal.setChecked(true);
			break;
		case OnlyLabel:
			mShowAllButton.setChecked(false);
			mShowOnlyLabel.setChecked(true);
			mShowOnlyLocal.setChecked(false);
			break;
		}
	}
}
