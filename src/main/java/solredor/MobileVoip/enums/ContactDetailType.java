/*
 * Gives contact detail kinds integer codes and finds a constant from its code through a
 * SparseArray filled once at class load.
 */
package solredor.MobileVoip.enums;

import android.util.SparseArray;

public enum ContactDetailType {
    Unknown(-1),
    Contact(0),
    History(1);

    private final int value;
    private ContactDetailType(int value) {
        this.value = value;
    }

    private static SparseArray<ContactDetailType> map = new SparseArray<ContactDetailType>();
    static {
        for (ContactDetailType contactDetailType : ContactDetailType.values()) {
            map.put(contactDetailType.value, contactDetailType);
        }
    }

    /**
     * Null falls through to the same "Unknown" text that Unknown itself gets.
     */
    public static String toString(ContactDetailType contactDetailType){
        if(contactDetailType!=null) {
            switch(contactDetailType){
                case Contact:
                    return "Contact";
                case History:
                    return "History";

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
     * Code 1 gives History and -1 gives Unknown; any other code, such as 5, gives null.
     */
    public static ContactDetailType valueOf(int contactDetailType) {
        return map.get(contactDetailType);
    }
}
