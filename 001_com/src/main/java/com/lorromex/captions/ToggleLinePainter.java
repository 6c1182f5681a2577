/*
 * Paints the divider line on the caption editor's play toggle: a horizontal line at mid-height
 * between space kept for the left and right texts, with an optional warning image at its right
 * end.
 */
package com.lorromex.captions;

import com.lorromex.display.Painter;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.Map;

class ToggleLinePainter implements Painter {
	final Map replacements;
	final boolean showWarning;
	final CaptionEditor owner;
	
	ToggleLinePainter(CaptionEditor owner, Map replacements, boolean showWarning) {
		this.owner = owner;
		this.replacements = replacements;
		this.showWarning = showWarning;
	}

	@Override
	public void paint(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(owner.displayProperties.getFontOr("edit2captions.section.editor.toggleplay", new Font("Arial", Font.BOLD, 12)));
		
		int leftmar = owner.displayProperties.getInt("edit2captions.section.editor.toggleplay.line.margin", "left", 0);
		int rightmar = owner.displayProperties.getInt("edit2captions.section.editor.toggleplay.line.margin", "right", 0);
		String rightText = owner.displayProperties.resolveValue("edit2captions.section.editor.toggleplay.line", "right.text", "", replacements);
		String leftText = owner.displayProperties.resolveValue("edit2captions.section.editor.toggleplay.line", "left.text", "", replacements);
		
		Image warningImg = (showWarning ? owner.displayProperties.getImageResource("edit2captions.section.editor", "toggleplay.warning.img") : null);
		
		if (warningImg != null) {
			// The image plus a 5 px gap widens the right margin and pulls the end of the line to
			// the left.
			rightmar += warningImg.getWidth(null) + 5;
		}
		
		// Only text widths are measured here; no text is drawn. Example: a play button 200 wide,
		// right margin 10, right text 40 and warning image 16 give a margin of 31 and a line end
		// of 200 - 71 = 129; a left margin of 8 plus left text of 50 starts the line at 58.
		int leftTextEnd = leftmar + g.getFontMetrics().stringWidth(leftText);
		int rightTextStart = owner.playButton.getWidth() - (rightmar + g.getFontMetrics().stringWidth(rightText));
		
		// draw a horizontal line in the middle
		g.setColor(owner.borderColor);
		
		if (owner.focusedBorderColor != null && owner.playButton.isRollover()) {
			g.setColor(owner.focusedBorderColor);
		}
		
		int yMid = owner.playButton.getHeight() / 2;
		
		g.drawLine(leftTextEnd, yMid, rightTextStart, yMid);
		
		if (warningImg != null) {
			// Drawn 5 px right of the line's end and 2 px from the top.
			g.drawImage(warningImg, rightTextStart + 5, 2, null);
		}
	}
}
