/*
 * Receives a start signal, then chunks of bytes with their valid length.
 */
package app.udp;

public interface DataSink {

    void onStart();

    void onData(byte[] data, int length);
}
