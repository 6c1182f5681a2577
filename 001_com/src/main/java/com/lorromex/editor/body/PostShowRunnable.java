package com.lorromex.editor.body;

/**
 * After the shown page changed: the panel is laid out again and keeps the focus.
 */
class PostShowRunnable implements Runnable {
    final RecordingsBody body;

    PostShowRunnable(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.contentPanel.revalidate();
        body.contentPanel.repaint();
        body.updateFocus(true);
    }
}
