package com.lorromex.editor.body;

import com.lorromex.editor.Action;

/**
 * Back from the first tool panel: the flag is cleared and the edit screen is shown again.
 */
class PanelShowTask implements Action {
    final EditBodyMessageHandler owner;

    PanelShowTask(EditBodyMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        owner.editBody.firstStopPushed = false;
        owner.editBody.refresh();
    }
}
