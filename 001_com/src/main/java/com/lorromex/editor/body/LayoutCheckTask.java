package com.lorromex.editor.body;

/**
 * Lays the sections out again once their sizes are known.
 */
class LayoutCheckTask implements Runnable {
    final RecordingsBody body;

    LayoutCheckTask(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.contentPanel.revalidate();
        body.contentPanel.repaint();
    }
}
