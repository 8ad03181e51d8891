/*
 * Declares an empty interface, so implementers owe no methods to it.
 */
package shared.Connections;

public interface IAsyncSsl {
}
