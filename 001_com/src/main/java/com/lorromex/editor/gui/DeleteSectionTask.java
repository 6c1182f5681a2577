/*
 * Runs on the event thread after the delete button fires and calls setBusy(false) on the owning
 * section's controller.
 */
package com.lorromex.editor.gui;

class DeleteSectionTask implements Runnable {

    final DeleteSectionButtonListener buttonListener;

    DeleteSectionTask(DeleteSectionButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void run() {
        this.buttonListener.section.controller.setBusy(false);
    }
}
