/*
 * A Runnable whose run does nothing; it only holds a TaskQueue reference.
 */
package com.lorromex.common;

class EmptyRunnable implements Runnable {
	final TaskQueue queue;
	EmptyRunnable(TaskQueue queue) {
		this.queue = queue;
	}
	public void run() {
	}
}
