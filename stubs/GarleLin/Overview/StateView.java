package GarleLin.Overview;

import GarleLin.UserAccount.IUserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the core's overview of the account states: every state change the core makes for
 * an account is kept here, in order.
 */
public class StateView {
    public static final StateView instance = new StateView();

    public static class StateChange {
        public final int AccountNo;
        public final IUserAccount.UserState State;
        public final long Time;

        StateChange(int accountNo, IUserAccount.UserState state) {
            AccountNo = accountNo;
            State = state;
            Time = System.currentTimeMillis();
        }
    }

    private final List<StateChange> mChanges = new ArrayList<StateChange>();

    public synchronized void Add(int accountNo, IUserAccount.UserState state) {
        mChanges.add(new StateChange(accountNo, state));
    }

    public synchronized StateChange[] GetStateChanges(int accountNo) {
        List<StateChange> result = new ArrayList<StateChange>();
        for (StateChange change : mChanges) {
            if (change.AccountNo == accountNo) {
                result.add(change);
            }
        }
        return result.toArray(new StateChange[0]);
    }
}
