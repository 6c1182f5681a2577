package com.lorromex.editor;

/**
 * Shows a new percentage in a recording progress alert, on the event thread. Before the alert is
 * shown only the text is kept, and show() uses it.
 */
class ProgressUpdateTask implements Runnable {
    final RecordingProgressAlert owner;
    final int percent;

    ProgressUpdateTask(RecordingProgressAlert owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    public void run() {
        owner.progressText = percent + "%";
        if (owner.htmlPanel != null) {
            owner.htmlPanel.getReplacements().put("PROGRESS", owner.progressText);
            owner.htmlPanel.refresh();
        }
    }
}
