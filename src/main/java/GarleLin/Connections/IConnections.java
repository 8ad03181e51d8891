/*
 * Only nests an enum of connection kinds: none, Wi-Fi or mobile.
 */
package GarleLin.Connections;

public interface IConnections {
    enum EConnectionType {
        None,
        Wifi,
        Mobile
    }
}
