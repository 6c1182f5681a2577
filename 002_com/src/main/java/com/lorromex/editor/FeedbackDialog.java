package com.lorromex.editor;

import com.lorromex.editor.gui.FeedbackForm;

/**
 * Shows the feedback form in the editor's dialog; its send button sends the feedback.
 */
public class FeedbackDialog {
	final FeedbackForm form;

	public FeedbackDialog() {
		form = new FeedbackForm(SomSession.getEmail());
		form.getSendButton().addActionListener(new StartButtonListener(this, form));
	}

	public void show() {
		EditorController.showPanelDialog(form.getPanel());
	}
}
