package com.lorromex.editor.body;

import com.lorromex.editor.GoogleDataLoader;
import java.awt.EventQueue;

/**
 * Loads the document libraries, then starts the document action.
 */
class InitTask implements Runnable {
    final DocActionListener owner;

    InitTask(DocActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GoogleDataLoader.startLoading();
        EventQueue.invokeLater(new ReadyNotifyTask(new ReadyListener(owner)));
    }
}
