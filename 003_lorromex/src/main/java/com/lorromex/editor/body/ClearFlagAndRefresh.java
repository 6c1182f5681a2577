/*
 * Action that clears the edit body's pending-choice flag and then refreshes that body, so the
 * refresh already sees choicePending as false.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Action;

class ClearFlagAndRefresh implements Action {
	@Override
	public void perform() {
		choiceBody.editBody.choicePending = false;
		choiceBody.editBody.refresh();
	}

    ClearFlagAndRefresh(ChoiceBody choiceBody) {
        this.choiceBody = choiceBody;
    }

    final ChoiceBody choiceBody;
}
