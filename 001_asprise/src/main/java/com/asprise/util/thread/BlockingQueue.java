package com.asprise.util.thread;

import com.asprise.util.datastructure.Queue;

/**
 * A thread-safe queue of bounded capacity. Producers may wait while it is full and consumers
 * while it is empty.
 */
public class BlockingQueue {

    private final Queue queue = new Queue();
    private final int capacity;

    /**
     * @param capacity the most items the queue holds at once.
     */
    public BlockingQueue(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Adds obj at the end of the queue unless it is full.
     *
     * @return true if obj was added, false if the queue is full.
     */
    public synchronized boolean enqueue(Object obj) {
        if (queue.size() >= capacity) {
            return false;
        }
        queue.enqueue(obj);
        notifyAll();
        return true;
    }

    /**
     * Adds obj at the end of the queue, waiting while the queue is full.
     */
    public synchronized void enqueueWaitWhileFull(Object obj) throws InterruptedException {
        while (queue.size() >= capacity) {
            wait();
        }
        queue.enqueue(obj);
        notifyAll();
    }

    /**
     * Removes and returns the first item.
     *
     * @return the first item, or null if the queue is empty.
     */
    public synchronized Object dequeue() {
        if (queue.isEmpty()) {
            return null;
        }
        Object obj = queue.dequeue();
        notifyAll();
        return obj;
    }

    /**
     * Removes and returns the first item, waiting while the queue is empty.
     */
    public synchronized Object dequeueWaitWhileEmpty() throws InterruptedException {
        while (queue.isEmpty()) {
            wait();
        }
        Object obj = queue.dequeue();
        notifyAll();
        return obj;
    }
}
