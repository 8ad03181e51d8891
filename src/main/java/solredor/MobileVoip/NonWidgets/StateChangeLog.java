/*
 * Copies one account's state changes out of the shared StateView into a list kept by this
 * activity, holding the CLock during the read.
 */
package solredor.MobileVoip.NonWidgets;

import GarleLin.CLock;
import GarleLin.Overview.StateView;

import android.app.ListActivity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;

public class StateChangeLog extends ListActivity {

	// Private attributes

	private ArrayList			stateChanges;

	// Public atrributes
	Handler						handler	= new Handler();

	public ArrayList loadStateChanges(int anAccountNo) {
		CLock l = CLock.getInstance();
		l.myLock();

		try {
			StateView.StateChange[] stateChangeArray = StateView.instance.GetStateChanges(anAccountNo);

			// The new ArrayList lets the stored list grow or shrink; the field is replaced on
			// every call and then returned.
			stateChanges = new ArrayList(Arrays.asList(stateChangeArray));

		} finally {
			l.myUnlock();

		}

		return (stateChanges);
	}

}
