/*
 * Finishes the cancelled task, passing true, when run from the event queue.
 */
package com.lorromex.editor;

final class DeferredEditorTask implements Runnable {
	@Override
	public void run() {
		Editor.finishCancelledTask(true);
	}
}
