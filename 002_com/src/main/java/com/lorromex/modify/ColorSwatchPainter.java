/*
 * Paints a 9 by 9 swatch at (3,2) in the owner's drawColor, read on each paint so a changed color
 * shows at the next repaint.
 */
package com.lorromex.modify;

import com.lorromex.display.ButtonItem;
import com.lorromex.display.ItemPainter;

import java.awt.Graphics;

class ColorSwatchPainter implements ItemPainter {
	final AddAudioEditor owner;

	ColorSwatchPainter(AddAudioEditor owner) {
		this.owner = owner;
	}

	public void paint(ButtonItem w, Graphics g) {
		g.setColor(this.owner.drawColor);
		g.fillRect(3, 2, 9, 9);
	}

}
