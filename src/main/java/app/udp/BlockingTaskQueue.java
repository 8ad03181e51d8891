/*
 * Growable ring buffer of tasks in which take() blocks until put() adds one; every method
 * synchronizes on the queue, and clear() empties it by resetting the indices.
 */
package app.udp;

public class BlockingTaskQueue {

    private int growStep = 50;
    private int head = 0;
    private int tail = 0;

    private int count = 0;
    private int capacity = growStep;

    private Task2[] items = new Task2[capacity];

    /**
     * Example: full at capacity 50 with tail 10, entries 10..49 then 0..9 land in result[0..49],
     * then tail becomes 0, head 50 and capacity 100.
     */
    private void grow() {
        Task2[] result = new Task2[capacity + growStep];
        for (int i = 0; i < capacity; i++) {
            result[i] = items[tail];
            tail++;
            if (tail == capacity)
                tail = 0;
        }

        tail = 0;
        head = capacity;
        capacity += growStep;
        items = result;
    }

    public synchronized void put(Task2 task) {
        if (count == capacity)
            grow();

        items[head] = task;
        head++;
        if (head == capacity)
            head = 0;

        // take() only waits on an empty queue, so waking waiters when count goes from 0 to 1 is
        // enough.
        if (count == 0)
            notifyAll();

        count++;
    }

    public synchronized void clear() {
        tail = 0;
        head = 0;
        count = 0;
    }

    public synchronized Task2 take() throws InterruptedException {
        while (count == 0)
            wait();


        Task2 result = items[tail];
        tail++;
        if (tail == capacity)
            tail = 0;

        count--;
        return result;
    }
}
