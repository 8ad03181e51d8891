/*
 * Adds no members; it gives IWakeUp a type name in app.sms.
 */
package app.sms;

import GarleLin.WakeUp.IWakeUp;

public interface WakeUpListener extends IWakeUp {

}
