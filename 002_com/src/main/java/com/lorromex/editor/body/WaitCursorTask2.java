/*
 * Runnable that sets the wait cursor on the recordings list view component.
 */
package com.lorromex.editor.body;

import java.awt.Cursor;

class WaitCursorTask2 implements Runnable {
    WaitCursorTask2(RecordingsBody recordingsBody) { this.body = recordingsBody; }

    public void run() {
        this.body.listView.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    final RecordingsBody body;
}
