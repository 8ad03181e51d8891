/*
 * Declares no members; it serves only as a type to refer to.
 */
package GarleLin.Charge;

public interface ICharge {
}
