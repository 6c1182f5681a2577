package com.lorromex.editor.body;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * Keys of the library: Enter opens the focused recording, F5 reads the location again and lists it.
 */
class RecordingsKeyListener extends KeyAdapter {
    final RecordingsBody body;

    RecordingsKeyListener(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F5) {
            // The location is read from disk again, so recordings written meanwhile are listed.
            Editor.getCurrentLocationStore().clearObjectsByType();
            body.requestLoad(false);
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            LocationObject lo = body.getFocusedObject();
            if (lo instanceof Recording)
                Editor.openRecording((Recording) lo);
        }
    }
}
