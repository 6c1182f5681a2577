/*
 * Shows a bold notice that the first upload is being prepared, with the percentage fixed at
 * construction, reached through the forwarder's owner chain.
 */
package com.lorromex.editor.gui;

class UploadProgressRunnable implements Runnable {
    final int percent;
    final ProgressForwarder owner;

    UploadProgressRunnable(ProgressForwarder owner, int percent) {
        this.owner=owner;
        this.percent=percent;
    }

    public void run() {
        owner.owner.owner.showNotice("<b>Preparing for first upload ("+ percent +"%)</b>");
    }
}
