package com.lorromex.editor;

/**
 * Runnable wrapper that only refreshes the footer.
 */
class RefreshRunnable implements Runnable {

	final ControlItem owner;
	
	RefreshRunnable(ControlItem owner){
		this.owner = owner;
	}
	
	public void run() {
		
		EditorController.updateFooter();
	}
	
}
