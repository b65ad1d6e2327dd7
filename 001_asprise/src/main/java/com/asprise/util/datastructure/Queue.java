package com.asprise.util.datastructure;

import java.util.LinkedList;

/**
 * A data structure to represent a Queue. That is, new data elements are added
 * to the end of the queue, and data is retrieved from the front of the queue.
 * Implemented by using LinkedList, therefore the underneath data structure is
 * very liabel and can dynamically grow according to the need.
 */

public class Queue {

    /**
     * The LinkedList is not synchronized itself. Every access goes through this object's
     * synchronized methods.
     */
    private LinkedList list = new LinkedList();

    /**
     * Retrieve the first element from the queue and also remove from the queue.
     * 
     * @return The topmost element of the queue. Throws
     *         NoSuchElementException if the queue is empty.
     */
    public synchronized Object dequeue() {
        // This never blocks. isEmpty followed by dequeue is not atomic, so with several consumers
        // hold the Queue's lock across both calls.
        return list.removeFirst();
    }

    /**
     * Add elements at the end of the queue.
     * 
     * @param obj
     *            Object to be added to the queue
     */
    public synchronized void enqueue(Object obj) {
        // Null elements are accepted and come back from dequeue like any other.
        list.addLast(obj);
    }

    /**
     * Test if the Queue is empty.
     * 
     * @return true if the queue is empty; false otherwise.
     */
    public synchronized boolean isEmpty() {
        return list.size() == 0;
    }

    /**
     * @return The size of the queue. 0 means empty, and none-zero means not
     *         empty.
     */
    public synchronized int size() {
        return list.size();
    }
}
