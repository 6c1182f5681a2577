/*
 * Refreshes the shot body's undo and redo buttons; InspectorToolListener.flush queues it on the
 * event queue.
 */
package com.lorromex.editor.body;

class ShotEditTask implements Runnable {

    final InspectorToolListener listener;

    ShotEditTask(InspectorToolListener listener) {
        super();
        this.listener = listener;
	}

    @Override
    public void run() {
        this.listener.body.refreshUndoRedoButtons();
    }
}
