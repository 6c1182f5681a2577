/*
 * Expands or collapses one day's group of undo entries in the history panel when that day's button
 * is activated. The button's tabbed state serves as the expanded flag: an untabbed button shows
 * its panel and becomes tabbed, and a tabbed one hides it. Entry buttons are built lazily, on the
 * first expansion only, through the owning panel's createEntryButton. After the menu window is
 * relaid out, the saved scroll position is restored through DeferredScrollTask.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.UndoPointDescriptions;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.awt.EventQueue;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

class DayToggleListener implements ActivationListener {

    final JPanel panel;
    final List points;
    final UndoHistoryPanel owner;

    DayToggleListener(UndoHistoryPanel historyPanel, JPanel panel1, List dayPoints) {
        owner = historyPanel;
        panel = panel1;
        points = dayPoints;
    }

    @Override
    public void onActivate(EditButton button) {
        // Read before anything changes, because showing or hiding the day panel shifts the content
        // under the viewport.
        final int save = owner.scrollPane.getViewport().getViewRect().y;

        if (!button.isTabbed()) {
            // entries are created the first time the day is expanded
            if (panel.getComponentCount() == 0) {
                for (Iterator it = points.iterator(); it.hasNext(); ) {
                    UndoPoint point = (UndoPoint) it.next();
                    panel.add(new EditButton(owner.disProps, owner.propPrefix + ".entry.delimiter"));
                    panel.add(owner.createEntryButton(UndoPointDescriptions.getDescription(owner.disProps, point), point));
                }

            }
            panel.setVisible(true);
        } else {
            panel.setVisible(false);
        }
        button.setTabbed(!button.isTabbed());

        if ((owner.menuBarControl != null) && (owner.menuBarControl.getMenuWindow() != null)) {
            owner.menuBarControl.getMenuWindow().refreshLayout();
            // restore the saved scroll position afterwards
            EventQueue.invokeLater(new DeferredScrollTask(this, save));
        }
    }
}
