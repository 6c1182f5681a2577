/*
 * Applies a fixed colour pair to the panel when fired: the first colour becomes the text colour
 * and the second the background colour, set in that order.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorPairListener implements ActionListener {
	final TextColorPanel owner;
	final Color firstColor;
	final Color secondColor;
	final ColorChooserAction owner2;
	ColorPairListener(ColorChooserAction owner2, TextColorPanel owner, 
				Color firstColor, Color secondColor) {
		this.owner2 = owner2;
		this.owner = owner;
		this.firstColor = firstColor;
		this.secondColor = secondColor;
	}
	public void actionPerformed(ActionEvent event) {
		owner.setTextColor(firstColor);
		owner.setBackColor(secondColor);
	}
}
