/*
 * Lets UdpListener pass received datagrams and a close to its owner.
 */
package app.udp;

public interface UdpCallback {
    void receive(byte[] buffer, int length, boolean isFirst);
    void onClosed();
}
