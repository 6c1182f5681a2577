/*
 * Applies a fixed color pair to a preview panel when its action fires: first becomes the text
 * color, then second the background color.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorPairAction implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		this.target.setTextColor(this.first);
		this.target.setBackgroundColor(this.second);
	}

	/**
	 * All four fields are final, so a different color pair needs a new instance.
	 */
	final ColorPreviewPanel target;
	final Color first;
	final Color second;
	final TextAndBackgroundColorAction owner;

	ColorPairAction(TextAndBackgroundColorAction owner, ColorPreviewPanel target, Color first, Color second) {
		this.owner = owner;
		this.target = target;
		this.first = first;
		this.second = second;
	}
}
