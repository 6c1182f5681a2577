/*
 * Paints a tool entry as cut while the entry is enabled. The background pass switches the graphics
 * to 20% source-over alpha so the entry's content draws faded. The foreground pass restores the
 * saved composite, then draws a gray strike-through line and a "Cut" label at the right edge of
 * the entry's text pane. The two methods share the saved composite, so the background pass must
 * run before the foreground one.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.PaintHandler;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

class CutOverlayPainter implements PaintHandler {
	
	Composite old;
	
	CutOverlayPainter(HistoryFilterCallback timelineBody, ToolEntry entry) {
		this.timelineBody = timelineBody;
		this.entry = entry;
	}
	
	@Override
	public void paintBackground(Graphics g) {
		if (entry.enabled) {
			
			// Only the first composite seen is kept, and every later foreground pass restores it.
			if (old == null) {
				old = ((Graphics2D) g).getComposite();
			}
			
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
			return;
		}

	}
	
	@Override
	public void paintForeground(Graphics g) {

		if (old != null) {
			((Graphics2D) g).setComposite(old);
		}
		
		if (entry.enabled) {
			g.setColor(Color.GRAY);
			
			String step = "Cut";
			
			FontMetrics fm = g.getFontMetrics();
			int stepWidth = fm.stringWidth(step) + 3;
			// This equals the ascent; for example, height 16 and ascent 12 gives 12.
			int stepHeight = fm.getHeight() - (fm.getHeight() - fm.getAscent());
			
			int paneWidth = entry.panel.getTextPane().getWidth();
			int paneHeight = entry.panel.getTextPane().getHeight();

			// strike-through line ending before the "Cut" label
			g.drawLine(3, paneHeight / 2, paneWidth - 10 - stepWidth, paneHeight / 2);

			// The label starts stepWidth from the right edge. Its baseline centres the ascent less
			// 2 pixels; a 30-pixel pane with ascent 12 gives 30 - 9 - 2 = 19.
			g.drawString(step, paneWidth - stepWidth, 
				paneHeight - (paneHeight - fm.getAscent()) / 2 - 2);
		}
	}

	final HistoryFilterCallback timelineBody;
	final ToolEntry entry;

}
