/*
 * Result callback that queues a ReadyNotifyTask on the Swing event thread only on success; an
 * error result is ignored.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

import com.lorromex.editor.ResultCallback;

class ReadyListener implements ResultCallback {

    final DocActionListener owner;

    ReadyListener(DocActionListener owner) {
        this.owner = owner;
    }

    public void onResult(boolean error) {
        if (!error) {
            EventQueue.invokeLater(new ReadyNotifyTask(this));
        }
    }
}
