/*
 * Runnable that cancels the owning page edit dialog when run.
 */
package com.lorromex.doc;

class FinishRunnable implements Runnable {
	final PageEditDialog owner;
	
	FinishRunnable(PageEditDialog owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.cancel();
	}
	
	
}
