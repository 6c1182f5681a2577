/*
 * A named thread that runs whichever Runnable startWithTarget stores just before starting it.
 */
package com.lorromex.common;

public class RunnableThread extends Thread {
	
	Runnable target;
	RunnableThread(String name) {
		super(name);
	}
	
	public void run() {
		target.run();
	}
	
	public void startWithTarget(Runnable target) {
		this.target = target;
		super.start();
	}
	
}
