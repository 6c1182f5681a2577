package com.lorromex.display;

import java.awt.Graphics;

import javax.swing.JButton;

/**
 * An invisible button that is added to the service's container. It paints nothing.
 */
class PlaceholderButton extends JButton {

	final ItemService service;
	
	PlaceholderButton(ItemService s, String label) {
		super(label);
		this.service = s;
	}
	
	/**
	 * Overriding paint rather than paintComponent also skips border and child painting.
	 */
	@Override
	public void paint(Graphics g) {
		// do nothing
	}
}
