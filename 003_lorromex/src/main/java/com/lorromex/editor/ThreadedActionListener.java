/*
 * On an action, starts a new thread that runs FeedbackSubmitter with this listener, then hides the
 * dialog panel without waiting for the submission.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.FeedbackForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThreadedActionListener implements ActionListener {

	final FeedbackForm view;
	final GlobalLinkListener tool;
	
	ThreadedActionListener(GlobalLinkListener tool, FeedbackForm view) {
		this.tool = tool;
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		new Thread(new FeedbackSubmitter(this)).start();
				
		DialogHost.hidePanel();
	}
	
}
