/*
 * Refreshes the editor footer when run.
 */
package com.lorromex.editor;

class RefreshRunnable implements Runnable {

	final DelayedInvokeTask owner;
	
	RefreshRunnable(DelayedInvokeTask owner){
		this.owner = owner;
	}
	
	public void run() {
		
		EditorController.updateFooter();
	}
	
}
