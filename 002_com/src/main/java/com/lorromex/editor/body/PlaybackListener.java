package com.lorromex.editor.body;

import com.lorromex.editor.EditorEventListener;
import com.lorromex.editor.MessageListener;

import java.awt.EventQueue;

/**
 * Hears the editor's task messages for the edit screen and handles each on the event thread.
 */
class PlaybackListener implements MessageListener, EditorEventListener {
    final EditBody editBody;
    /** Whether the recording has script sections. */
    final boolean hasDemo;
    /** Rebuilds the edit history list when the edits change. */
    final HistoryFilterCallback modListCallback;

    PlaybackListener(EditBody editBody, boolean hasDemo, HistoryFilterCallback modListCallback) {
        this.editBody = editBody;
        this.hasDemo = hasDemo;
        this.modListCallback = modListCallback;
    }

    @Override
    public void onEvent(String action, String... details) {
        EventQueue.invokeLater(new EditorCommandTask(this, action, details));
    }
}
