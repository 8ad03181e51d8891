/*
 * Declares an empty interface with no methods for implementers to supply.
 */
package shared.Connections;

public interface IDns {
}
