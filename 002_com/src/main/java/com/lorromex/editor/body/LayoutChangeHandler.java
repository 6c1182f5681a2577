package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Lays a body's panel out anew while keeping the layout it had, so that Back puts it back.
 */
class LayoutChangeHandler {
	final Panel body;

	LayoutChangeHandler(JPanel bodyPanel) {
		this.body = new Panel(bodyPanel, this);
	}

	/** The first change of a run keeps the panel's layout and pushes the Back that restores it. */
	void change(LayoutManager layout) {
		if (!body.layoutPending) {
			body.layoutState = body.bodyPanel.getLayout();
			body.layoutPending = true;
			EditorController.pushBackState(new ResetLayoutCallback(this));
		}
		body.bodyPanel.setLayout(layout);
		body.bodyPanel.revalidate();
	}

	/** Puts a kept layout back on the panel. */
	void restore(LayoutManager layout) {
		body.bodyPanel.setLayout(layout);
	}

	/** The panel, the layout kept for it, whether a change is pending and who restores it. */
	static class Panel {
		final JPanel bodyPanel;
		final LayoutChangeHandler layoutView;
		LayoutManager layoutState;
		boolean layoutPending;

		Panel(JPanel bodyPanel, LayoutChangeHandler layoutView) {
			this.bodyPanel = bodyPanel;
			this.layoutView = layoutView;
		}
	}
}
