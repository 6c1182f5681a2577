package com.lorromex.editor.body;

import java.awt.event.KeyEvent;
import com.lorromex.editor.Editor;

/**
 * Keys of the library: F5 reads the location again and lists it; the others (Ctrl+F, Ctrl+Z,
 * Delete, the arrows, Enter) are the bucket's.
 */
class RecordingsKeyListener extends BucketKeyListener {

    RecordingsKeyListener(RecordingsBody body) {
        super(body);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F5) {
            // The location is read from disk again, so recordings written meanwhile are listed.
            Editor.getCurrentLocationStore().clearObjectsByType();
            body.requestLoad(false);
        } else {
            super.keyPressed(e);
        }
    }
}
