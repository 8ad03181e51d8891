/*
 * Runs one UDP connection on a worker thread. The constructor queues an open task, and run() then
 * takes tasks from a blocking queue one at a time to connect, send, close or cancel. On connect it
 * starts a UdpListener on its own thread, which hands datagrams back through receive() and
 * onClosed(). An open or send failure goes through reconnect(), which tears the socket down, waits
 * about a second and queues eReconnect, so retries repeat until a cancel. Listener and callback
 * calls happen under the shared CLock, and close and cancel null those fields under it so later
 * events find null.
 */
package app.udp;

import GarleLin.CLock;

import app.ConnectionListener;
import diagnostics.AppLog;
import trace.Tracer;

import solredor.MobileVoip.ui.activities.BaseActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class AsyncUdpThread implements Runnable, UdpCallback {

    /**
     * Set by cancel() and handed to onCancelled when the eCancel task runs; starts as an empty
     * string.
     */
    private String lastError;
    private void talkLoop() throws IOException {

        /// While the thread is running
        byte[] one = new byte[1];
        // One packet is reused for every write; setData swaps in each task's bytes, and no address
        // is set because a connected socket sends to its connected peer.
        DatagramPacket packet = new DatagramPacket(one, 1);

        while (running) {
            Task2 task;
            try {
                // Blocks until a task is queued; an interrupt ends the loop without closing the
                // socket or notifying the listener.
                task = taskQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();

                return;
            }

            switch (task.type) {

                case eOpen:
                case eReconnect: {

                    try {
                        // A fresh socket each time, because reconnect() closes the old one; the
                        // local address and port are read after connect() for the trace.
                        socket = new DatagramSocket();
                        AppLog.info("UDP", "[CAsyncUdpThread::Talk()] <Task eOpen> Connect to IpAddress: " + remoteAddress + ", port: " + remotePort);
                        // If the host did not resolve in the constructor, remoteAddress is null
                        // and connect throws, so this task falls to the catch and retries.
                        socket.connect(remoteAddress, remotePort);


                        localAddress = socket.getLocalAddress();
                        localPort = socket.getLocalPort();

                        Tracer.write("[" + this.getClass().getName() + "::Talk()] UDP socket CONNECTED, m_sSourceBindAddress: " + localAddress + ", m_sSourceBindPort: " + localPort + ", m_iClientReference: " + reference);

                        /// Create a listener instance for the udp stream
                        receiver = new UdpListener(this, socket);
                        receiverThread = new Thread(receiver);


                        receiverThread.setPriority(Thread.MAX_PRIORITY);
                        receiverThread.start();

                        CLock.getInstance().myLock();

                        // The last argument tells the listener whether this was the first open
                        // (false) or a retry queued by reconnect() (true).
                        if (listener != null)
                            listener.onConnected(reference, remoteAddress, remotePort, notifyEnabled, task.type == Task2.TaskType.eReconnect);

                        // opened gates eClose and eCancel: while it is false they skip stopping
                        // the receiver and closing the socket.
                        opened = true;
                        reconnecting = false;

                        CLock.getInstance().myUnlock();
                    } catch (Exception ex) {
                        AppLog.error("UDP", "[CAsyncUdpThread::Talk()] <Task eOpen> Exception occured - > ReConnect UDP Socket, ref: " + reference + ", exception: " + ex.toString());


                        CLock.getInstance().myLock();

                        if (listener != null)
                            listener.onError(reference, remoteAddress, remotePort, "Open error" + " (ref: " + reference + ") -> " + ex.getMessage(), notifyEnabled);

                        CLock.getInstance().myUnlock();

                        // reconnect() holds up this loop for about a second and then queues
                        // eReconnect, so a peer that keeps failing is retried roughly once a
                        // second until cancel() clears the queue.
                        reconnect();
                    }


                    break;
                }
                case eWrite: {
                    try {
                        if (!socket.isClosed()) {

                            // Only the first task.length bytes of the task's array are sent.
                            packet.setData(task.data, 0, task.length);
                            socket.send(packet);


                            // onFirstSend fires once per connection and only while BaseActivity
                            // reports active; a write made while inactive leaves firstSent false,
                            // so a later write can still trigger it.
                            if (BaseActivity.isActive() && !firstSent) {
                                firstSent = true; /// Only once...

                                AppLog.info("UDP", "[CAsyncUdpThread::Talk() First package send] lenght: " + task.length);


                                /// Tell the listener that the initial packet is sent.
                                CLock.getInstance().myLock();
                                if (listener != null) {
                                    listener.onFirstSend(reference, task.length, remoteAddress, remotePort, notifyEnabled, firstSent);
                                } else {
                                    AppLog.info("UDP", "[CAsyncUdpThread::Talk()] Sending IGNORED -> m_itfAsyncUdp is not (yet) available, length: " + task.length);
                                }
                                CLock.getInstance().myUnlock();
                            }

                            // Return the task to the task pool once its length is no longer read
                            taskPool.put(task);
                        }
                    } catch (IOException ex) {
                        AppLog.error("UDP", "[CAsyncUdpThread::Talk()] ref: " + reference + ", Exception occured: " + ex.toString());
                        Tracer.write("[" + this.getClass().getName() + "::Talk()] <Task eWrite> ref: " + reference + ", IOException occured: " + ex.toString());

                        CLock.getInstance().myLock();
                        if (listener != null) {
                            listener.onError(reference, remoteAddress, remotePort, "Write error" + " (ref: " + reference + ") -> " + ex.getMessage(), notifyEnabled);
                        }
                        CLock.getInstance().myUnlock();

                        reconnect();
                    } catch (Exception ex) {
                        AppLog.error("UDP", "[CAsyncUdpThread::Talk()] ref: " + reference + ", Exception occured: " + ex.toString());
                        Tracer.write("[" + this.getClass().getName() + "::Talk()] <Task eWrite> ref: " + reference + ", Exception occured: " + ex.toString());

                        reconnect();
                    }
                    break;
                }

                case eCancel:
                    // The loop ends only here, so a cancel is always taken, even one queued
                    // before run() started or while a write or reconnect was under way.
                    running = false;
                    AppLog.info("UDP", "[CAsyncUdpThread::Talk()] Cancel ref: " + reference + ", address: " + remoteAddress + ", port: " + remotePort + ", m_itfAsyncUdp: " + listener);
                    // Not opened means there is no receiver or socket to stop, so the loop just
                    // ends and onCancelled is not called.
                    if (!opened) {
                        break;
                    }

                    // Closing the socket after stopping the receiver is what unblocks its pending
                    // receive() so its thread can leave the loop.
                    receiver.stop();
                    socket.close();

                    CLock.getInstance().myLock();
                    if (listener != null)
                        listener.onCancelled(reference, remoteAddress, remotePort, notifyEnabled, lastError);

                    opened = false;
                    firstSent = false;
                    // Nulling both under the lock makes any event still arriving from the receiver
                    // thread find no listener.
                    listener = null;
                    callback = null;
                    CLock.getInstance().myUnlock();

                    break;

                // Same teardown as eCancel, but the loop keeps running, the listener gets onClosed
                // instead of onCancelled, and the callback is told to release this reference.
                case eClose: {
                    if (!opened) {
                        break;
                    }

                    receiver.stop();
                    socket.close();

                    CLock.getInstance().myLock();
                    if (listener != null)
                        listener.onClosed(reference, remoteAddress, remotePort, "", notifyEnabled);
                    if (callback != null)
                        callback.release(reference);

                    opened = false;
                    firstSent = false;

                    listener = null;
                    callback = null;
                    CLock.getInstance().myUnlock();
                    break;
                }
            }
        }
    }


    /**
     * Only the loop thread calls this, so the wait below holds up every queued task, writes
     * included.
     */
    private void reconnect() {
        AppLog.info("UDP", "[CAsyncUdpThread::reConnectSocket()] TRY to reconnect the UDP socket, m_sSourceBindAddress: " + localAddress + ", m_sSourceBindPort: " + localPort);
        Tracer.write("[" + this.getClass().getName() + "::reConnectSocket()] TRY to reconnect the UDP socket, ref: " + reference + ", m_sSourceBindAddress: " + localAddress + ", m_sSourceBindPort: " + localPort);

        // Nothing may be running yet when the very first open failed
        if (receiver != null)
            receiver.stop();
        if (socket != null)
            socket.close();
        if (receiverThread != null)
            receiverThread.interrupt();

        // onClosed() checks this flag: one close seen while reconnecting is consumed without
        // notifying or cancelling.
        reconnecting = true;
        firstSent = false;

        // Wait a while
        try {
            synchronized (this) {
                // Waits on this object's monitor for up to 1000 ms; an interrupt is only logged
                // and the retry is still queued.
                wait(1000);
            }
        } catch (InterruptedException ex) {
            AppLog.error("UDP", "[CAsyncUdpThread::reConnectSocket()] Wait(100) failed");
            Tracer.write("[" + this.getClass().getName() + "::reConnectSocket()]  Wait(100) failed, ref: " + reference + ", Exception occured: " + ex.toString());
        }

        /// Put the reconnect task in the queue
        Task2 task = new Task2();
        task.type = Task2.TaskType.eReconnect;

        // The retry goes behind any writes queued meanwhile; those run first and are skipped
        // because the old socket is closed.
        taskQueue.put(task);
    }

    private InetAddress remoteAddress;
    private int remotePort;

    InetAddress localAddress;
    int localPort;

    private int reference;


    private ConnectionListener listener;
    private ReferenceCallback callback;

    /**
     * True from a successful connect until an eClose or eCancel tears the connection down.
     */
    private Boolean opened;
    private Boolean reconnecting;

    private BlockingTaskQueue taskQueue;

    private Boolean notifyEnabled;


    private DatagramSocket socket;

    private UdpListener receiver;
    private Thread receiverThread;
    private Boolean firstSent;

    private Boolean running;


    /**
     * Only queues eOpen; nothing connects until run() executes on a thread. The host name is
     * resolved here, so the caller waits for that lookup.
     */
    public AsyncUdpThread(int reference, ConnectionListener listener, ReferenceCallback callback, String address, int port, boolean notifyEnabled) {
        this.reference = reference;
        this.listener = listener;
        this.callback = callback;
        this.taskQueue = new BlockingTaskQueue();
        this.taskPool = new TaskQueue();
        this.reconnecting = false;

        this.notifyEnabled = notifyEnabled;
        this.lastError = "";

        try {
            remoteAddress = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        this.remotePort = port;
        opened = false;

        /// Put the initial open task in the queue
        Task2 task = new Task2();
        task.type = Task2.TaskType.eOpen;


        taskQueue.put(task);
    }

    @Override
    public void receive(byte[] data, int dataLength, boolean isFirst) {

        // UdpListener already holds CLock when it calls this, and the lock is taken again here
        // around onData.
        CLock.getInstance().myLock();
        if (listener != null)
            listener.onData(reference, data, dataLength, remoteAddress, remotePort, notifyEnabled, isFirst);
        CLock.getInstance().myUnlock();
    }

    @Override
    public void onClosed() {

        // A close right after reconnect() is consumed once silently; otherwise the listener hears
        // onClosed and the connection is cancelled with that reason.
        if (reconnecting) {
            reconnecting = false;
            return;
        }

        CLock.getInstance().myLock();
        if (listener != null)
            listener.onClosed(reference, remoteAddress, remotePort, "", notifyEnabled);
        cancel("Connection closed" + " (ref: " + reference + ")");
        CLock.getInstance().myUnlock();
    }

    /**
     * Drops pending tasks, unsent writes included, so eCancel is taken next; taking it ends the
     * loop.
     */
    public void cancel(String error) {
        taskQueue.clear();

        // Stored before queueing so the loop finds it when it handles eCancel.
        this.lastError = error;

        /// Put cancel to the task queue
        Task2 task = new Task2();
        task.type = Task2.TaskType.eCancel;

        taskQueue.put(task);
    }

    public int getReference() {
        return reference;
    }

    public void send(byte[] data)
    {
        Task2 task = null;
        // Reuses a task returned to the pool after a successful send, otherwise allocates a new
        // one.
        if (taskPool.size() > 0)
            task = taskPool.poll();

        if (task == null)
            task = new Task2();

        task.type = Task2.TaskType.eWrite;
        task.setData(data);
        taskQueue.put(task);
    }

    private TaskQueue taskPool;

    @Override
    public void run() {
        // Set here rather than in the constructor, so both flags stay null until run() starts.
        running = true;
        firstSent = false;
        try {
            talkLoop();
        } catch (IOException ex) {
            running = false;
            firstSent = false;

            AppLog.error("UDP", "[CAsyncUdpThread::run()] ref: " + reference + ", IOException occured: " + ex);
            Tracer.write("[" + this.getClass().getName() + "::run()] ref: " + reference + ", IOException occured: " + ex);


            CLock.getInstance().myLock();
            // If talkLoop ends with an IOException, the listener hears onClosed when the socket
            // was open and onError otherwise; either way the callback releases the reference.
            if (opened) {

                if (listener != null)
                    listener.onClosed(reference, remoteAddress, remotePort, "Error during run" + " (ref: " + reference + ") -> " + ex.getMessage(), notifyEnabled);

                opened = false;
            } else {
                if (listener != null)
                    listener.onError(reference, remoteAddress, remotePort, ex.getMessage(), notifyEnabled);
            }

            if (callback != null)
                callback.release(reference);

            CLock.getInstance().myUnlock();
        }
    }
}
