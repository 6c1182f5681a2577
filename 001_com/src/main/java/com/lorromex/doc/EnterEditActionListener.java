/*
 * Enters an edit mode: the current page is kept in basePage, a deep copy becomes editedPage, the
 * canvas is sized to the content, the bottom panel replaces the main layout and loadTask starts.
 */
package com.lorromex.doc;

import com.lorromex.common.ObjectCopier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnterEditActionListener implements ActionListener {
	EnterEditActionListener(final PageEditPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		this.dialog.basePage = this.dialog.editedPage;
		// Later edits go to a separate copy, so basePage keeps the page as it was when editing
		// began.
		this.dialog.editedPage = (Page) ObjectCopier.deepCopy((Object) this.dialog.editedPage);
		// Both size and preferred size are set, so the canvas has the content size right away and
		// also through later layout passes.
		this.dialog.canvasPanel.setSize(this.dialog.sizeCalculator.getContentSize());
		this.dialog.canvasPanel.setPreferredSize(this.dialog.sizeCalculator.getContentSize());
		this.dialog.mainLayoutPanel.setVisible(false);
		this.dialog.bottomPanel.setVisible(true);
		this.dialog.taskExecutor.start(this.dialog.loadTask);
	}

	final PageEditPanel dialog;
}
