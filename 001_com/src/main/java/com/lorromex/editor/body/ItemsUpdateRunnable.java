/*
 * Stores a new caption list on the owner, then runs and clears any pending action, so that action
 * sees the updated list.
 */
package com.lorromex.editor.body;

import java.util.List;

class ItemsUpdateRunnable implements Runnable {
    final ItemsListener parent;
    final List items;

    ItemsUpdateRunnable(ItemsListener parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void run() {
        parent.owner.captionList = items;
        if (parent.owner.pendingAction != null) {
            // The field is cleared after the action runs, so the action fires once per update; a
            // pendingAction set by the action itself is discarded.
            parent.owner.pendingAction.run();
            parent.owner.pendingAction = null;
        }
    }
}
