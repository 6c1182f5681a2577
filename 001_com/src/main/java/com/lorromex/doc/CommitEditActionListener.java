/*
 * Ends the edit mode that EnterEditActionListener starts: editedPage is set back to the page saved
 * in basePage, basePage is cleared, and the main layout replaces the bottom panel.
 */
package com.lorromex.doc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitEditActionListener implements ActionListener {
	CommitEditActionListener(final PageEditPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.dialog.editedPage = this.dialog.basePage;
		this.dialog.basePage = null;
		this.dialog.mainLayoutPanel.setVisible(true);
		this.dialog.bottomPanel.setVisible(false);
		// Stops the executor that EnterEditActionListener started with loadTask.
		this.dialog.taskExecutor.stop();
		this.dialog.canvasPanel.removeAll();
	}

	final PageEditPanel dialog;
}
