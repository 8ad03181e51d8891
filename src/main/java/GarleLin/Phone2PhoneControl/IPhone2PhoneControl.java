/*
 * Only nests a plain holder class with two public, mutable number fields.
 */
package GarleLin.Phone2PhoneControl;

public interface IPhone2PhoneControl {
    /**
     * The A and B legs of a phone-to-phone call.
     */
    class CallInformation {
        public String ANumber;
        public String BNumber;
    }
}
