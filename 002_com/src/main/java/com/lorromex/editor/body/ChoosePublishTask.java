package com.lorromex.editor.body;

import com.lorromex.editor.Action;

/**
 * Back from choosing a transition: the choice is dropped and the edit screen shows again.
 */
class ChoosePublishTask implements Action {
    final EditBodyMessageHandler owner;

    ChoosePublishTask(EditBodyMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        owner.editBody.transitionChosen = false;
        owner.editBody.refresh();
    }
}
