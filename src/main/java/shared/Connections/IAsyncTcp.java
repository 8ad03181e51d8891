/*
 * Declares an empty interface; any class may implement it without adding methods.
 */
package shared.Connections;

public interface IAsyncTcp {
}
