/*
 * Non-blocking growable ring buffer that serves as a pool of reusable Task2 objects; all methods
 * synchronize on the instance, and put() adds 50 slots when full.
 */
package app.udp;

public class TaskQueue {

    private int growStep = 50;
    private int head = 0;
    private int tail = 0;

    private int count = 0;
    private int capacity = growStep;

    private Task2[] items = new Task2[capacity];

    private void grow() {
        Task2[] result = new Task2[capacity + growStep];
        // Unroll the full ring so the oldest entry comes first
        System.arraycopy(items, tail, result, 0, capacity - tail);
        System.arraycopy(items, 0, result, capacity - tail, tail);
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
        count++;
    }

    /**
     * Does not check for empty: callers must see size() greater than 0 first, as send() does.
     */
    public synchronized Task2 poll() {
        Task2 result = items[tail];
        tail++;
        if (tail == capacity)
            tail = 0;
        count--;
        return result;
    }

    public synchronized int size() {
        return count;
    }
}
