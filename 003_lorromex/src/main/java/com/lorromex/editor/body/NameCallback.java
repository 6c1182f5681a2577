package com.lorromex.editor.body;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import com.lorromex.editor.EditorManager;

/**
 * A recording link on the list page opens that recording.
 */
class NameCallback implements HyperlinkListener {
    final RecordingsShowTask owner;

    NameCallback(RecordingsShowTask owner) {
        this.owner = owner;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getDescription() != null)
            EditorManager.playRecording(e.getDescription());
    }
}
