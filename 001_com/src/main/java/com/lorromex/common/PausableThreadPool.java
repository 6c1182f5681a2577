/*
 * A ThreadPoolExecutor whose worker threads check a paused flag under a lock before running each
 * task, waiting on a condition until resume clears the flag and signals all waiters. Pausing keeps
 * queued tasks from starting; tasks already running finish normally.
 */
package com.lorromex.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool whose task execution can be paused and resumed.
 */
public class PausableThreadPool extends ThreadPoolExecutor {

	public static PausableThreadPool newFixedPool(int corePoolSize) {

		// With an unbounded queue the pool never grows past corePoolSize, and submissions made
		// while paused simply queue.
		return new PausableThreadPool(corePoolSize, corePoolSize,
			0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
	}

	private boolean paused;
	private ReentrantLock pauseLock = new ReentrantLock();
	private Condition unpaused = pauseLock.newCondition();

	public PausableThreadPool(int corePoolSize, int maximumPoolSize,
	long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {

		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {

		super.beforeExecute(t, r);

		pauseLock.lock();
		try {
			while (paused) unpaused.await();
		} catch(InterruptedException ie) {
			// Restores the interrupt flag; the task then runs even if the pool is still paused.
			t.interrupt();
		} finally {
			pauseLock.unlock();
		}
	}

	public void pause() {
		pauseLock.lock();
		try {
			paused = true;
		} finally {
			pauseLock.unlock();
		}
	}

	public void resume() {
		pauseLock.lock();
		try {
			paused = false;
			unpaused.signalAll();
		} finally {
			pauseLock.unlock();
		}
	}
}
