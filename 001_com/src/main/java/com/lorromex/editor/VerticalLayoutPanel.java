/*
 * Transparent panel that stacks the given components top to bottom, in argument order, using a
 * vertical BoxLayout.
 */
package com.lorromex.editor;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class VerticalLayoutPanel extends JPanel {

	public VerticalLayoutPanel(Component... components) {
		// Stack components vertically
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);

		// Add components
		for(Component c : components) {
			add(c);
		}
	}
}
