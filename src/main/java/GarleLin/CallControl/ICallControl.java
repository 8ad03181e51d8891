/*
 * An empty interface with no members; it only names a type.
 */
package GarleLin.CallControl;

public interface ICallControl {
}
