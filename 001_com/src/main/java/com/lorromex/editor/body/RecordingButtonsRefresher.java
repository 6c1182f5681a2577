/*
 * Timer tick that repaints the buttons of recordings still syncing and drops each recording whose
 * sync state is no longer busy; once none remain it stops the timer and nulls syncTimer.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.userdata.Recording;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class RecordingButtonsRefresher implements ActionListener {

    final RecordingsBody body;

    RecordingButtonsRefresher(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Iterator itr = body.syncingObjects.iterator();
        while (itr.hasNext()) {
            Recording recording = (Recording) itr.next();
            EditButton changedButton = body.buttonFor(recording);
            // Repainting comes before removal, so a finished recording is drawn once more on the
            // tick that drops it; removal goes through the iterator while looping.
            if (changedButton != null) {
                changedButton.repaint();
            }
            if (!Editor.getSyncManager().getState(recording).isBusy()) {
                itr.remove();
            }
        }
        if (body.syncingObjects.isEmpty()) {
            body.syncTimer.stop();
            body.syncTimer = null;
        }
    }
}
