/*
 * Resolves a host name to all of its IP address strings on whatever thread runs it and reports
 * onResolved or onError to a HostListener. Results are delivered while holding CLock and then
 * Monitor, the same order UdpListener takes them. cancel() nulls the listener under Monitor, so a
 * lookup that finishes afterwards reports nothing.
 */
package app.udp;

import GarleLin.CLock;

import app.HostListener;
import diagnostics.Monitor;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolver implements Runnable {

    private int reference;
    private HostListener listener;

    private String host;


    public HostResolver(int reference, HostListener listener, String host) {
        this.reference = reference;
        this.listener = listener;
        this.host = host;
    }

    public void cancel() {
        Monitor.enter();
        try {
            listener = null;
        } finally {
            Monitor.exit();
        }
    }

    @Override
    public void run() {
        try {

            // The lookup blocks and runs before any lock is taken, so cancel() is not held up
            // while it waits.
            InetAddress[] addresses = InetAddress.getAllByName(host);

            CLock.getInstance().myLock();
            Monitor.enter();
            try {
                if (listener != null) {
                    if (addresses != null) {
                        // Each address becomes its textual IP form, in the order the lookup
                        // returned them.
                        String[] result = new String[addresses.length];
                        for (int i = 0; i < addresses.length; i++)
                            result[i] = addresses[i].getHostAddress();

                        listener.onResolved(reference, host, result);
                    } else {
                        listener.onError(reference, host, "Could not resolve address");
                    }
                }
            } finally {
                Monitor.exit();
                CLock.getInstance().myUnlock();
            }

        } catch (UnknownHostException e) {
            // An unknown host reports the exception text rather than the generic message.
            CLock.getInstance().myLock();
            Monitor.enter();
            try {
                if (listener != null)
                    listener.onError(reference, host, e.toString());
            } finally {
                Monitor.exit();
                CLock.getInstance().myUnlock();
            }
        }

    }
}
