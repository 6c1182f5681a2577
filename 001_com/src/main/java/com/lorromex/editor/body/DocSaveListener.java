/*
 * Saves the doc body when its loader is ready. Otherwise it either hides the content panel and
 * starts a download task on a new thread, or waits for the loader and reacts through an editor
 * state listener.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.GoogleDataLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DocSaveListener implements ActionListener {
    final DocBody owner;

    DocSaveListener(DocBody owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (owner.loader.isReady()) {
            owner.save();
        } else {
            if (GoogleDataLoader.needsDownload()) {
                owner.docPanel.getContentPanel().setVisible(false);
                Thread thread = new Thread(new StartupTask(this));
                thread.start();
            } else {
                owner.loader.whenReady(new EditorStateListener(this)::onResult);
            }
        }
    }
}
