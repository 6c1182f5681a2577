package com.lorromex.editor.gui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * The screenshot editor's layout: the editing area fills the middle and the controls (the
 * content panel the body fills) sit at the side; the controls can be hidden while work runs.
 */
public class EditorPanel {
	private final JPanel root = new JPanel(new BorderLayout(0, 0));
	private final JPanel container = new JPanel(new BorderLayout(0, 0));
	private final JPanel controls = new JPanel(new BorderLayout(0, 0));
	private final JPanel contentPanel = new JPanel();

	public EditorPanel() {
		root.setOpaque(false);
		container.setOpaque(false);
		controls.setOpaque(false);
		contentPanel.setOpaque(false);
		controls.add(contentPanel, BorderLayout.CENTER);
		root.add(container, BorderLayout.CENTER);
		root.add(controls, BorderLayout.EAST);
	}

	public JPanel getRoot() {
		return root;
	}

	/** Where the shot is edited. */
	public Container getContainer() {
		return container;
	}

	public JPanel getControls() {
		return controls;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}
}
