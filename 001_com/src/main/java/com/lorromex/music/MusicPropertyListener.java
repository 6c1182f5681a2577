/*
 * Turns any property change into a refresh of the editor's windows by posting an EditorRefreshTask
 * to the AWT event queue, so the refresh runs on the event thread.
 */
package com.lorromex.music;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MusicPropertyListener implements PropertyChangeListener {
    final MusicMenu menu;

    MusicPropertyListener(MusicMenu menu) {
        this.menu = menu;
    }

    @Override // java.beans.PropertyChangeListener
    public void propertyChange(PropertyChangeEvent evt) {
        EventQueue.invokeLater(new EditorRefreshTask(this));
    }
}
