/*
 * Last step of a resize: clears the body's tool state after ApplyResizeTask's editor refresh has
 * run.
 */
package com.lorromex.editor.body;

class ResizeDoneTask implements Runnable {

    final ApplyResizeTask task;

    ResizeDoneTask(ApplyResizeTask task) {
        super();
        this.task = task;
	}

    @Override
    public void run() {
        task.parent.body.clearToolState(null, null);
    }
}
