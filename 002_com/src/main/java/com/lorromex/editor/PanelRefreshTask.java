/*
 * Runnable that closes the editor through the controller when run.
 */
package com.lorromex.editor;

final class PanelRefreshTask implements Runnable {

	final ExpiredRunnable panel;

	PanelRefreshTask(ExpiredRunnable runnable) {
		super();
		panel = runnable;
	}

	@Override
	public void run() {
		EditorController.closeEditor();
	}
}
