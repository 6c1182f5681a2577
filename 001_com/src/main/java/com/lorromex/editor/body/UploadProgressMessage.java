package com.lorromex.editor.body;

/**
 * Updates the progress message during the first-upload preparation.
 */
class UploadProgressMessage implements Runnable {

    final AudioPositionListener owner;
    final int progress;

    /**
     * Creates a progress message task.
     *
     * @param outer     the owning listener
     * @param progress  the progress percentage
     */
    UploadProgressMessage(AudioPositionListener outer, int progress) {
        this.owner = outer;
        this.progress = progress;
	}

    @Override
    public void run() {
        // The message is HTML with bold markup, and progress appears as given, so 42 shows as 42%.
        this.owner.outer.owner.owner.docPanel.setMessage("<b>Preparing for first upload (" + progress + "%)</b>");
    }
}
