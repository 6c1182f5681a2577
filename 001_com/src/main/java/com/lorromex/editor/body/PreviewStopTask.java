package com.lorromex.editor.body;

/**
 * The notice panes changed: the preview is laid out again.
 */
class PreviewStopTask implements Runnable {
    final Edit2PreviewBody body;

    PreviewStopTask(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.contentPanel.revalidate();
        body.contentPanel.repaint();
    }
}
