package com.lorromex.editor.body;

import com.lorromex.edit.ListUpdateListener;

import java.awt.EventQueue;
import java.util.List;

/**
 * The edit screen's timeline reports the silent spans of the mic track: the body keeps them as its
 * silences, as the preview's ItemsListener takes them (reports made while playing are left out).
 */
class MicSilenceSpanListener implements ListUpdateListener {
    final Edit2Body body;

    MicSilenceSpanListener(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void onItemsChanged(List items, boolean playing) {
        if (!playing)
            EventQueue.invokeLater(() -> body.setSilenceSpans(items));
    }
}
