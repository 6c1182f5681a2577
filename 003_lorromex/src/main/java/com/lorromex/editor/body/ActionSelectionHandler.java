/*
 * Keeps a step's note in sync with the action panel: each description edit is written into the
 * capture details under its step number, saved, and only then are the body's notes redrawn.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.ActionPanelController;

class ActionSelectionHandler implements ActionPanelController.Listener {

    final ActionBody actionBody;

    ActionSelectionHandler(ActionBody ActionBody) {
        this.actionBody = ActionBody;
    }

    @Override
    public void onDescriptionChanged(int stepNum, String updatedDescription) {
        actionBody.captureDetails.putNote(stepNum, updatedDescription);
        actionBody.captureDetails.save();
        actionBody.updateNotes();
    }
}
