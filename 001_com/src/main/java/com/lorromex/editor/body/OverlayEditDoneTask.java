/*
 * Follow-up for OverlayEditTask: clears the owner's overlayEditPending flag, then shows the stored
 * tool with showWindow false and the stored keepEditing flag.
 */
package com.lorromex.editor.body;

class OverlayEditDoneTask implements Runnable {
    final OverlayEditTask previous;

    OverlayEditDoneTask(OverlayEditTask task) {
        this.previous = task;
    }

    @Override
    public void run() {
        previous.owner.overlayEditPending = false;
        previous.owner.showTool(previous.tool, false, previous.keepEditing);
    }
}
