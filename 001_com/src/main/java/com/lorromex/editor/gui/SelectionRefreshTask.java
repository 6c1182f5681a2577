package com.lorromex.editor.gui;

import com.lorromex.modify.ModSelections;
import com.lorromex.display.EditButton;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.util.Map;
import java.util.Set;

class SelectionRefreshTask
implements Runnable {
    final EditButtonSelectionListener owner;

    SelectionRefreshTask(EditButtonSelectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.controller.redrawListener.onResult(this.owner.controller.buttonPoints.get(this.owner.controller.currentButton));
        // The chosen button is unmarked and disabled so it cannot be activated again; the listener
        // re-enables it once another button is chosen.
        this.owner.controller.currentButton.setTabbed(false);
        this.owner.controller.currentButton.setEnabled(false);
        long selectedId = this.owner.undoPoint.getId();
        // points newer than the chosen one are marked tabbed, as rebuild marks them
        for (Map.Entry<EditButton, ModSelections.UndoPoint> entry : (Set<Map.Entry<EditButton, ModSelections.UndoPoint>>) this.owner.controller.buttonPoints.entrySet()) {
            // Example: ids 1 to 5 with 3 chosen dims 4 and 5; 3 itself stays undimmed.
            boolean undone = entry.getValue().getId() > selectedId;
            entry.getKey().setTabbed(undone);
        }
    }
}
