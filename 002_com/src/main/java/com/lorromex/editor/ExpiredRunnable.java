/*
 * Shows the expired-install notice in a wait dialog and passes along a PanelRefreshTask built
 * around this runnable.
 */
package com.lorromex.editor;

class ExpiredRunnable implements Runnable {
	public void run(){
		EditorController.showWaitDialog(
				EditorController.resources.getHtml("editor.install.expired", "html"), 
				new PanelRefreshTask(this));
	}
}
