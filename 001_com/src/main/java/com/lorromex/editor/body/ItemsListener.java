/*
 * Forwards changed item lists to the owner on the event thread and skips any change reported with
 * hasResume set, so those items never replace the caption list.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ListUpdateListener;

import java.awt.EventQueue;
import java.util.List;

class ItemsListener implements ListUpdateListener {
    final Edit2PreviewBody owner;

    ItemsListener(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public void onItemsChanged(List items, boolean hasResume) {
        if (!hasResume) {
            EventQueue.invokeLater(new ItemsUpdateRunnable(this, items));
        }
    }
}
