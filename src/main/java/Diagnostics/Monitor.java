/*
 * A single static ReentrantLock serves the whole process: enter locks it and exit unlocks it, and
 * calling exit from a thread that does not hold it throws IllegalMonitorStateException.
 */
package Diagnostics;

import java.util.concurrent.locks.ReentrantLock;

/**
 * One reentrant monitor for the whole application; every enter() needs its exit().
 */
public class Monitor {
    private static final ReentrantLock lock = new ReentrantLock();

    public static void enter() {
        lock.lock();
    }

    public static void exit() {
        lock.unlock();
    }
}
