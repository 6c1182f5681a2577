/*
 * Saves the recording under a fixed file name when its button is invoked, then re-renders the
 * image before repainting the window, so the window shows the result of the save.
 */
package com.lorromex.display;

class RecordingSaveHandler implements Action {
    final String fileName;
    final ScreencastDisplay owner;

    RecordingSaveHandler(final ScreencastDisplay owner, final String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    public void invoke(final ButtonItem item) {
        owner.eventHandler.saveTo(fileName, item);
        owner.renderImage();
        owner.window.repaint2();
    }
}
