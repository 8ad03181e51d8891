/*
 * Receives datagrams on a connected socket in a loop on its own thread and hands each non-empty
 * one to the UdpCallback, marking the first. The loop ends when running is cleared or when receive
 * throws a SocketException; only another IOException escaping listen() makes run() report
 * onClosed. Each delivery and stop() take the shared CLock, so they never interleave with the
 * owner's listener calls.
 */
package app.udp;

import GarleLin.CLock;

import diagnostics.AppLog;
import diagnostics.Monitor;
import trace.Tracer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpListener implements Runnable {

    UdpCallback callback;
    DatagramSocket socket;
    byte[] buffer;
    DatagramPacket packet;
    boolean running;
    boolean firstPackage;

    UdpListener(UdpCallback callback, DatagramSocket socket) {
        this.callback = callback;
        this.socket = socket;
        // Datagrams longer than 4096 bytes are cut to the buffer, and the same buffer is reused
        // for every receive, so callbacks must use the data before returning.
        buffer = new byte[4096];
        packet = new DatagramPacket(buffer, buffer.length);
    }

    private void listen() throws IOException {
        while (running) {

            try {
                if (socket.isClosed()) {
                    running = false;
                    firstPackage = false;
                } else {
                    // Blocks until a datagram arrives; stop() alone does not wake it, but closing
                    // the socket does, through a SocketException.
                    socket.receive(packet);
                    CLock.getInstance().myLock();
                    try {
                        // running is checked again under the lock, so a datagram that arrives
                        // while stop() runs is logged and dropped instead of delivered.
                        if (running && callback != null && packet.getLength() > 0) {
                            if (!firstPackage) {
                                firstPackage = true;
                                callback.receive(packet.getData(), packet.getLength(), true);
                            } else {
                                callback.receive(packet.getData(), packet.getLength(), false);
                            }
                        } else {
                            AppLog.info("UDP", "[CAsyncUdpThread::Talk()] RECIEVING IGNORED -> m_bKeepRunning: " + running + ", m_bFirstPackage: " + firstPackage + ", m_itfAsyncUdp: " + callback + ", package length: " + packet.getLength());
                        }
                    } finally {
                        CLock.getInstance().myUnlock();
                    }
                }
            } catch (SocketException ex) {

                // A SocketException ends the loop without calling onClosed; the owner closing the
                // socket takes this path.
                running = false;
                firstPackage = false;


                // The cast takes the callback to be an AsyncUdpThread to log its reference; -1
                // when there is no callback.
                int ref = callback != null ? ((AsyncUdpThread) callback).getReference() : -1;

                AppLog.error("UDP", "[CAsyncUdpListenThread::Listen()] -> ref: " + ref + ", Thread: " + this + " (m_cDatagramSocket.receive) IOException occured: " + ex.toString());
                Tracer.write("[" + this.getClass().getName() + "::Listen()] (m_cDatagramSocket.receive) ref: " + ref + ", IOException occured: " + ex.toString());
            }
        }

        CLock.getInstance().myLock();
        Monitor.enter();
        try {
            Monitor.log(this, "Listen - Stopped");
        } finally {
            Monitor.exit();
            CLock.getInstance().myUnlock();
        }
    }

    /**
     * Only clears the flags; the owner closes the socket afterwards to end a blocked receive.
     */
    public void stop() {
        CLock.getInstance().myLock();
        Monitor.enter();
        try {
            running = false;
            firstPackage = false;
        } finally {
            Monitor.exit();
        }
        CLock.getInstance().myUnlock();
    }

    @Override
    public void run() {
        running = true;
        firstPackage = false;
        try {
            listen();
        } catch (IOException ex) {
            running = false;
            firstPackage = false;


            int ref = callback != null ? ((AsyncUdpThread) callback).getReference() : -1;

            CLock.getInstance().myLock();
            Monitor.enter();
            try {
                // An IOException other than SocketException lands here, and onClosed lets the
                // owner cancel or swallow it.
                Monitor.log(this, "[CAsyncUdpListenThread::Run()] ref: %d, Exception Caught: %s", ref, AppLog.describe(ex));

                if (callback != null)
                    callback.onClosed();
            } finally {
                Monitor.exit();
                CLock.getInstance().myUnlock();
            }
        }
    }
}
