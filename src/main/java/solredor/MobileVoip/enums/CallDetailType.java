/*
 * Gives call detail kinds integer codes and looks constants up by code through a SparseArray that
 * the static initializer fills.
 */
package solredor.MobileVoip.enums;

import android.util.SparseArray;

public enum CallDetailType {
    Unknown(-1),
    ActiveCall(0),
    CallBack(1);

    private final int value;
    private CallDetailType(int value) {
        this.value = value;
    }

    private static SparseArray<CallDetailType> map = new SparseArray<CallDetailType>();
    static {
        for (CallDetailType callDetailType : CallDetailType.values()) {
            map.put(callDetailType.value, callDetailType);
        }
    }

    /**
     * Null and Unknown both give "Unknown", the same text a missing case would give.
     */
    public static String toString(CallDetailType callDetailType){
        if(callDetailType!=null) {
            switch(callDetailType){
                case ActiveCall:
                    return "ActiveCall";
                case CallBack:
                    return "CallBack";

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
     * Returns null for a code with no constant, for example 2; -1 gives Unknown and 0 gives
     * ActiveCall.
     */
    public static CallDetailType valueOf(int callDetailType) {
        return map.get(callDetailType);
    }
}
