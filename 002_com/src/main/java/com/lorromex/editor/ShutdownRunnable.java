/*
 * Refreshes options on the object two owner links beyond its AccountsRefreshListener; a null link
 * along that chain throws when this runs.
 */
package com.lorromex.editor;

class ShutdownRunnable implements Runnable {

	final AccountsRefreshListener owner;
	
	ShutdownRunnable(AccountsRefreshListener owner){
		this.owner = owner;
	}
	
	public void run() {
		
		owner.owner.owner.refreshOptions();
	}
	
}
