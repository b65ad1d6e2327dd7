package com.asprise.util.junittest;

import com.asprise.util.thread.BlockingQueue;

import java.util.Date;

import junit.framework.TestCase;

/**
 *
 * This test verifies that Queue properly handles multi-threaded synchronized access between
 * producers and consumers.
 *  
 */
public class QueueTest extends TestCase {
	/**
	 * Shared by all four threads through their test field; setUp replaces it before each test.
	 */
	BlockingQueue queue;
	EnqueueThread enqueueThread;
	EnqueueWaitThread enqueueWaitThread;
	DequeueThread dequeueThread;
	DequeueWaitThread dequeueWaitThread;

	/**
	 *
	 * This class takes a string from the queue, then displays it.
	 *  
	 */
	static class DequeueThread extends Thread {

		/**
		 * The class is static, so it reaches the queue through this reference, reading test.queue
		 * when run() executes.
		 */
		final QueueTest test;

		DequeueThread(QueueTest test) {
			this.test = test;
		}

		public void run() {
			System.out.println(Thread.currentThread().getName() + ": Dequeuing ...");
			System.out.println(Thread.currentThread().getName() + ": Dequeued " + test.queue.dequeue());
		}
	}

	/**
	 *
	 * This class emits the current date/time to a queue for the dequeue method.
	 *  
	 */
	static class EnqueueThread extends Thread {

		final QueueTest test;

		EnqueueThread(QueueTest test) {
			this.test = test;
		}

		public void run() {
			String time = new Date().toString();
			System.out.println(Thread.currentThread().getName() + ": Enqueuing (" + time + ")");
			System.out.println(Thread.currentThread().getName() + ": Enqueued " + test.queue.enqueue(time));
		}
	}
	/**
	 *
	 * This class waits while the queue is empty, then displays the string it takes from it.
	 *  
	 */
	static class DequeueWaitThread extends Thread {

		final QueueTest test;

		DequeueWaitThread(QueueTest test) {
			this.test = test;
		}

		public void run() {
			System.out.println(Thread.currentThread().getName() + ": Dequeuing ...");
			try {
				// An interrupt only prints the stack trace and ends the thread.
				System.out.println(Thread.currentThread().getName() + ": Dequeued " + test.queue.dequeueWaitWhileEmpty());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 *
	 * This class emits the current date/time to a queue for the dequeue method, waiting while
	 * the queue is full.
	 *  
	 */
	static class EnqueueWaitThread extends Thread {

		final QueueTest test;

		EnqueueWaitThread(QueueTest test) {
			this.test = test;
		}

		public void run() {
			String time = new Date().toString();
			System.out.println(Thread.currentThread().getName() + ": Enqueuing (" + time + ")");
			try {
				test.queue.enqueueWaitWhileFull(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Printed after the wait returns or after an interrupt, so it does not prove the item
			// was added.
			System.out.println(Thread.currentThread().getName() + ": Enqueued ");
		}
	}

	public QueueTest() {
	}

	/**
	 * Named constructor so a JUnit 3 runner can create an instance for a single test method.
	 */
	public QueueTest(String name) {
		super(name);
	}

	/** @param args - ignored */
	public static void main(String[] args) {
	}

	/**
	 * setUp runs before each test, so every test gets a fresh queue and threads that have not been
	 * started.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		queue = new BlockingQueue(1); // the capacity of 1 makes this more challenging

		dequeueThread = new DequeueThread(this);
		dequeueThread.setName("dequeueThread");

		dequeueWaitThread = new DequeueWaitThread(this);
		dequeueWaitThread.setName("dequeueWaitThread");

		enqueueThread = new EnqueueThread(this);
		enqueueThread.setName("enqueueThread");

		enqueueWaitThread = new EnqueueWaitThread(this);
		enqueueWaitThread.setName("enqueueWaitThread");
	}

	/**
	 * It is difficult to verify that it is indeed working as supposed when using junit test cases.
	 * Run from command line to verify test results.
	 */
	public void testQueue() throws Exception {
		enqueueThread.start();
		// The 100 ms sleeps order the threads by timing only, with no handshake. enqueueThread
		// should fill the single slot first, so enqueueWaitThread blocks until dequeueThread takes
		// that item.
		Thread.sleep(100);
		enqueueWaitThread.start();
		Thread.sleep(100);
		dequeueThread.start();
		// The queue size is 1. thus enqueueWaitThread will be waiting to enqueue.
		// Wait for 15 seconds to see.
		Thread.sleep(15000);
	}
}
