/*
 * Action that marks the transition options as closed and scrolls the edit body's view back to the
 * position saved in transitionViewState, then revalidates the panel.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Action;

class TransitionResetListener implements Action {

	@Override
	public void perform() {
		choiceBody.editBody.optionsShown = false;
		choiceBody.editBody.htmlView.setScrollPosition(choiceBody.editBody.transitionViewState);
		choiceBody.editBody.panel.revalidate();
	}

    TransitionResetListener(ChoiceBody choiceBody) {
        this.choiceBody = choiceBody;
    }

    final ChoiceBody choiceBody;
}
