/*
 * Enablement check that interrupts the editor's cleanup thread if it is still running, and reports
 * enabled in every case.
 */
package com.lorromex.editor;

class CleanupThreadChecker implements EnabledCheck {

	final Thread thread;
	
	CleanupThreadChecker(Thread t){
		thread = t;
	}
	
	public boolean isEnabled() {
		if(thread.isAlive()){
			com.lorromex.common.Log.info("Editor clean up thread is STILL ALIVE so interrupting");
			
			// interrupt only asks the thread to stop; this method returns without waiting for it
			// to end.
			thread.interrupt();
		} else {
			com.lorromex.common.Log.info("Editor clean up thread is NOT alive so we're ok.");
		}
										
		return true;
	}

}
