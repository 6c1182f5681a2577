/*
 * Collects the components registered under item.editseek in every open window. It builds a popup
 * trigger from one of them against the frame's content pane and sets the transferToNeighborKey
 * client property on the resolved trigger.
 */
package com.lorromex.editor.body;

import com.lorromex.common.focus.FocusGroupRegistry;
import com.lorromex.common.focus.PopupFocusHandler;

import java.awt.Window;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JComponent;

class FocusSeekItemTask implements Runnable {
    final Edit2Body owner;

    FocusSeekItemTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void run() {
        // A HashSet merges duplicates across windows and keeps no order, so with several matches
        // the chosen one is arbitrary. With no match, iterator().next() throws
        // NoSuchElementException.
        Collection targets = new HashSet();
        for (Window w : Window.getWindows()) {
            targets.addAll(FocusGroupRegistry.findByName(w, "item.editseek"));
        }
        PopupFocusHandler.createPopupTrigger((JComponent) targets.iterator().next(), (JComponent) owner.frame.getContentPane()).resolveTrigger().putClientProperty(PopupFocusHandler.transferToNeighborKey, Boolean.TRUE);
    }
}
