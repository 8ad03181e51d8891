/*
 * Declares an empty interface; it names a type but demands no behaviour.
 */
package shared.Connections;

public interface IAsyncUdp {
}
