package com.lorromex.editor.body;

class ResizeDoneTask implements Runnable {

    final ApplyResizeTask task;

    ResizeDoneTask(ApplyResizeTask applyresizetask) {
        super();
        task = applyresizetask;
	}

    @Override
    public void run() {
        // Runs after ApplyResizeTask has refreshed the editor.
        task.parent.body.clearToolState(null, null);
    }
}
