/*
 * Bundles several app callbacks into one listener type. It joins ContactResolver and
 * PhoneStateMonitor listener callbacks with SMS send and receive events and phone-state queries,
 * plus small holder and state types used with them.
 */
package app.sms;

import android.graphics.Bitmap;
import android.util.SparseIntArray;

import engine.ContactResolver;

import java.util.Calendar;

public interface SmsStateListener extends ContactResolver.Listener, PhoneStateMonitor.Listener {

    /**
     * A mutable record where startTime and endTime begin equal and repeatCount starts at 1. counts
     * is keyed by int, with key 1 seeded from the constructor.
     */
    public class ContactInfo {
        public String name;
        public String number;
        public Calendar startTime;
        public Calendar endTime;
        public int repeatCount;
        public SparseIntArray counts = new SparseIntArray();
        public Bitmap avatar;

        /**
         * pCount is unboxed into counts.put, so passing null throws NullPointerException here. The
         * constructor is package-private, so only app.sms code can create one.
         */
        ContactInfo(String pName, String pNumber, Calendar pTime, Integer pCount, Bitmap pAvatar) {
            name = pName;
            number = pNumber;
            startTime = pTime;
            endTime = pTime;
            repeatCount = 1;
            counts.put(1, pCount);
            avatar = pAvatar;
        }
    }

    public abstract void onSmsReceived(SmsStorage.SmsMessage message);

    public abstract void onSmsSent(SmsStorage.SmsMessage message);

    public abstract int getSignalLevel();

    public abstract int getNetworkType();

    public abstract void setAirplaneMode(boolean pIsAmActive);

    public abstract void refresh();

    public abstract int getCallState();

    /**
     * Returns one of the four RoamingState values declared at the end of this interface.
     */
    RoamingState getRoamingState();

    public enum ResolveState {
        Idle(0), Resolving(1), Resolved(2);

        private final int stateCode;

        private ResolveState(int stateCode) {
            this.stateCode = stateCode;
        }

    }

    public enum ContactFilter {
        Favorites, Phone, Voip, All;
    }

    public enum RoamingState {
        roaming, not_roaming, no_mobile_network, no_valid_Operator
    }
}
