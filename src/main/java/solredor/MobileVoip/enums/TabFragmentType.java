/*
 * Gives tab kinds integer codes, including the negative code -2 for Call, and builds a SparseArray
 * from code to constant when the enum loads.
 */
package solredor.MobileVoip.enums;

import android.util.SparseArray;

public enum TabFragmentType {
    Unknown(-1),
    Call(-2),
    History(1),
    Contacts(2),
    Dialer(3),
    Message(4),
    Settings(5),
    MobileTopUp(6);

    private final int value;
    private TabFragmentType(int value) {
        this.value = value;
    }

    private static SparseArray<TabFragmentType> map = new SparseArray<TabFragmentType>();
    static {
        for (TabFragmentType tabFragmentType : TabFragmentType.values()) {
            map.put(tabFragmentType.value, tabFragmentType);
        }
    }

    /**
     * Some labels differ from the constant names: Call shows "Dialer", Dialer shows "Dialpad" and
     * MobileTopUp shows "Top Up"; Unknown and null give "Unknown".
     */
    public static String toString(TabFragmentType tabFragmentType){
        if(tabFragmentType!=null) {
            switch(tabFragmentType){
                case Call:
                    return "Dialer";
                case MobileTopUp:
                    return "Top Up";
                case Dialer:
                    return "Dialpad";
                case History:
                    return "History";
                case Message:
                    return "Message";
                case Contacts:
                    return "Contacts";
                case Settings:
                    return "Settings";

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
     * valueOf(-2) gives Call and valueOf(3) gives Dialer; a code with no constant, such as 0 or 7,
     * gives null.
     */
    public static TabFragmentType valueOf(int tabFragmentType) {
        return map.get(tabFragmentType);
    }
}
