package com.lorromex.editor.body;

/**
 * The list page is set: the library lays it out and keeps the focus.
 */
class RecordingsShownTask implements Runnable {
    final RecordingsListLoader owner;

    RecordingsShownTask(RecordingsListLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.body.contentPanel.revalidate();
        owner.body.contentPanel.repaint();
    }
}
