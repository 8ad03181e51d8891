/*
 * One shared instance, reached through getInstance, wraps a ReentrantLock; each myLock must be
 * matched by a myUnlock on the same thread, because unlocking without holding the lock throws
 * IllegalMonitorStateException.
 */
package GarleLin;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock that guards the data shared with the VoIP core. It is reentrant, so a thread that
 * holds it may take it again, and must release it as often.
 */
public class CLock {
    private static final CLock instance = new CLock();
    private final ReentrantLock lock = new ReentrantLock();

    public static CLock getInstance() {
        return instance;
    }

    public void myLock() {
        lock.lock();
    }

    public void myUnlock() {
        lock.unlock();
    }
}
