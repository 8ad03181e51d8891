/*
 * Callback for error text, received bytes with length, and a boolean connection state.
 */
package app.udp;

public interface UdpEventListener {
    void onError(String error);

    void onData(byte[] data, int length);

    void onConnectionState(boolean stat);
}
