package com.lorromex.editor.body;

import com.lorromex.editor.gui.PublishListener;

class ActionSelectionHandler implements PublishListener {

    final ActionBody actionBody;

    ActionSelectionHandler(ActionBody ActionBody) {
        this.actionBody = ActionBody;
    }

    @Override
    public void onDescriptionChanged(int stepNum, String updatedDescription) {
        // The new description is stored and persisted before the notes are refreshed.
        actionBody.captureDetails.setDescription(stepNum, updatedDescription);
        actionBody.captureDetails.persist();
        actionBody.refreshNotes();
    }
}
