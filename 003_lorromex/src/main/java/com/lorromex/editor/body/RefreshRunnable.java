/*
 * Runnable that refreshes the body reached through the tool action event's owner.
 */
package com.lorromex.editor.body;

class RefreshRunnable implements Runnable {

	final ToolActionEvent evt;
	
	RefreshRunnable(ToolActionEvent evt) {
		this.evt = evt;
	}

	@Override
	public void run() {
		evt.owner.body.refresh();
	}
	
}
