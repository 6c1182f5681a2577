/*
 * Paints the owner's buffer image onto an AWT panel, having the owner rebuild it first when it is
 * missing or sized differently from the panel.
 */
package com.lorromex.display;

import java.awt.Panel;

class BufferedPanel extends Panel{

	final PlayerControls owner;
	
	BufferedPanel(PlayerControls owner){
		this.owner = owner;
	}
	
	/**
	 * Skips AWT's default background clear, so each repaint only draws the buffer.
	 */
	public void update(java.awt.Graphics g) {
		paint(g);
	}
	
	public void paint(java.awt.Graphics g2){
		
		if (g2 == null) {
			return;
			}
		
		if (owner.buffer == null || owner.buffer.getWidth() != getWidth() || owner.buffer.getHeight() != getHeight()) {

			owner.rebuildBuffer();

		}
		
		g2.drawImage(owner.buffer, 0, 0, null);
	}
	
	/**
	 * Height is always the bar skin's height; the requested height is ignored.
	 */
	public void setSize(int width, int height){
		super.setSize(width,owner.layout.getSize().height);
	}
		
}
