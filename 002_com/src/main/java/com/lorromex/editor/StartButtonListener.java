/*
 * On click, sends feedback on a new thread so the UI is not blocked, then hides the dialog at once
 * without waiting for the send.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.FeedbackForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartButtonListener implements ActionListener {
	
	final FeedbackForm button;
	final FeedbackDialog owner;

	StartButtonListener(FeedbackDialog panel, FeedbackForm modalButton) {
		super();
		owner = panel;
		button = modalButton;
	}

	@Override
    public void actionPerformed(ActionEvent ev) {
        Thread t = new Thread(new FeedbackSender(this));
        t.start();
        EditorController.hideDialog();
    }
}
