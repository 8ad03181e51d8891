/*
 * Numbers the body fragment kinds with fixed integer codes and maps codes back to constants
 * through a SparseArray that is built once when the enum loads.
 */
package solredor.MobileVoip.enums;

import android.util.SparseArray;

public enum BodyFragmentType {
    Unknown(-1),
    ActiveCall(1),
    Contacts(2),
    Dialer(3),
    History(4),
    Message(5),
    MobileTopUp(6),
    DebugSettings(7),
    EventList(8),
    Overview(9);

    private final int value;
    private BodyFragmentType(int value) {
        this.value = value;
    }

    private static SparseArray<BodyFragmentType> map = new SparseArray<BodyFragmentType>();
    static {
        for (BodyFragmentType bodyFragmentType : BodyFragmentType.values()) {
            map.put(bodyFragmentType.value, bodyFragmentType);
        }
    }

    /**
     * Only Contacts, Dialer, History and ActiveCall have their own labels; every other constant,
     * and null, gives "Unknown".
     */
    public static String toString(BodyFragmentType bodyFragmentType){
        if(bodyFragmentType!=null) {
            switch(bodyFragmentType){
                case Contacts:
                    return "Contacts";
                case Dialer:
                    return "Dialer";
                case History:
                    return "History";
                case ActiveCall:
                    return "ActiveCall";
                default:
                    return "Unknown";
            }
        }
        return "Unknown";
    }

    public int getValue(){
        return value;
    }

    /**
     * Looks the code up in the map: 4 gives History, but an unused code such as 0 or 10 gives null
     * rather than Unknown, so callers must check for null.
     */
    public static BodyFragmentType valueOf(int bodyFragmentType) {
        return map.get(bodyFragmentType);
    }
}
