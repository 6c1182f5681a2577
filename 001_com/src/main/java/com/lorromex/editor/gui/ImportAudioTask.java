/*
 * Runs on the event thread once the import button fires and calls show() on the owning section's
 * controller.
 */
package com.lorromex.editor.gui;

class ImportAudioTask implements Runnable {

    final ImportAudioButtonListener buttonListener;

    ImportAudioTask(ImportAudioButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void run() {
        this.buttonListener.section.controller.show();
    }

}
