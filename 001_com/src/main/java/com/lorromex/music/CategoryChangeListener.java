/*
 * Reacts to rollover changes on category buttons by posting a CategoryChangeRefreshTask to the AWT
 * event queue, rather than acting inside the change notification.
 */
package com.lorromex.music;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CategoryChangeListener implements PropertyChangeListener {
    final MusicMenuCategoryList list;

    CategoryChangeListener(MusicMenuCategoryList list) {
        this.list = list;
    }

    @Override // java.beans.PropertyChangeListener
    public void propertyChange(PropertyChangeEvent evt) {
        EventQueue.invokeLater(new CategoryChangeRefreshTask(this));
    }
}
