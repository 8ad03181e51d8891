/*
 * Declares no members; implementing it needs no methods.
 */
package GarleLin.Sms;

public interface ISms {
}
