/*
 * Handles activation of an EditButton tied to an undo point: re-enables the previously chosen
 * button, stores the new one as the panel's currentButton, then queues a SelectionRefreshTask to
 * redraw and mark the points after it.
 */
package com.lorromex.editor.gui;

import com.lorromex.modify.ModSelections;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.awt.EventQueue;

class EditButtonSelectionListener
implements ActivationListener {
    final ModSelections.UndoPoint undoPoint;
    final UndoHistoryPanel controller;

    EditButtonSelectionListener(UndoHistoryPanel controller, ModSelections.UndoPoint point) {
        this.controller = controller;
        this.undoPoint = point;
    }

    @Override
    public void onActivate(EditButton button) {
        // The first activation finds no current button, so nothing is re-enabled.
        if (this.controller.currentButton != null) {
            this.controller.currentButton.setEnabled(true);
        }
        this.controller.currentButton = button;
        EventQueue.invokeLater(new SelectionRefreshTask(this));
    }
}
