/*
 * Numbers the verification states with integer codes from -1 to 3 and maps each code back to its
 * state through a SparseArray filled at class load.
 */
package solredor.MobileVoip.enums;

import android.util.SparseArray;

public enum VerificationState {
    unknown(-1),
    addCallerId(0),
    verificationSelectMethod(1),
    verificationEnterCode(2),
    verificationAutoVerify(3);

    private final int value;
    private VerificationState(int value) {
        this.value = value;
    }

    private static SparseArray<VerificationState> map = new SparseArray<VerificationState>();
    static {
        for (VerificationState verificationState : VerificationState.values()) {
            map.put(verificationState.value, verificationState);
        }
    }

    /**
     * Each label is the constant name with a capital first letter, so addCallerId gives
     * "AddCallerId"; unknown and null give "Unknown".
     */
    public static String toString(VerificationState verificationState){
        if(verificationState!=null) {
            switch(verificationState){
                case addCallerId:
                    return "AddCallerId";
                case verificationSelectMethod:
                    return "VerificationSelectMethod";
                case verificationEnterCode:
                    return "VerificationEnterCode";
                case verificationAutoVerify:
                    return "VerificationAutoVerify";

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
     * Code 3 gives verificationAutoVerify and -1 gives unknown; codes outside -1 to 3 give null.
     */
    public static VerificationState valueOf(int verificationState) {
        return map.get(verificationState);
    }
}
