/*
 * Callback that reports a status as a single integer error code.
 */
package app.udp;

public interface ErrorCodeListener {
    void onStatus(int errorCode);
}
