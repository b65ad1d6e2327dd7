package com.asprise.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlockingQueueTest {

    @Test
    public void fullAndEmpty() {
        BlockingQueue queue = new BlockingQueue(2);
        assertNull(queue.dequeue());
        assertTrue(queue.enqueue("a"));
        assertTrue(queue.enqueue("b"));
        assertFalse(queue.enqueue("c"));
        assertEquals("a", queue.dequeue());
        assertEquals("b", queue.dequeue());
        assertNull(queue.dequeue());
    }

    @Test(timeout = 10000)
    public void producerWaitsWhileFullAndConsumerWhileEmpty() throws Exception {
        final BlockingQueue queue = new BlockingQueue(1);
        queue.enqueue("first");
        Thread producer = new Thread() {
            public void run() {
                try {
                    queue.enqueueWaitWhileFull("second");
                } catch (InterruptedException e) {
                }
            }
        };
        producer.start();
        producer.join(300);
        assertTrue("producer should wait while full", producer.isAlive());
        assertEquals("first", queue.dequeueWaitWhileEmpty());
        producer.join(5000);
        assertFalse(producer.isAlive());
        assertEquals("second", queue.dequeue());

        final Object[] taken = new Object[1];
        Thread consumer = new Thread() {
            public void run() {
                try {
                    taken[0] = queue.dequeueWaitWhileEmpty();
                } catch (InterruptedException e) {
                }
            }
        };
        consumer.start();
        consumer.join(300);
        assertTrue("consumer should wait while empty", consumer.isAlive());
        queue.enqueueWaitWhileFull("third");
        consumer.join(5000);
        assertEquals("third", taken[0]);
    }
}
