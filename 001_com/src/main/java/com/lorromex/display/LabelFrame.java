/*
 * Draggable frame that paints a text label, centred horizontally near the top of the owner's
 * selection, into its cached image. The font comes from the display settings and is shrunk until
 * the text plus the left and right margins fits the selection width. The drawing origin is shifted
 * so that selection coordinates land inside the screen-fitted area. The text gets a dark offset
 * shadow, and in high-contrast mode it also gets a translucent rounded backdrop.
 */
package com.lorromex.display;

import com.lorromex.common.AppSettings;
import com.lorromex.common.ScreenUtils;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

class LabelFrame extends DraggableFrame {
	final CaptureFrame owner;
	final String text;

	LabelFrame(CaptureFrame owner, Frame parent, Dimension size, Point location,
			TiledBackground background, boolean locked, boolean detached, String text) {
		super(parent, size, location, background, locked, detached);
		this.owner = owner;
		this.text = text;
	}

	@Override
	protected void drawCachedImage(BufferedImage image, Graphics2D g2d) {
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Rectangle fixSquare = this.owner.getSelectionBounds(true);
		Rectangle selectionSquare = ScreenUtils.fitToScreen(fixSquare);
		DisplayProperties.Margin margins = this.owner.display.getMargin("captureframe.highlightframe.text");
		g2d.setFont(this.owner.display.getFont("captureframe.highlightframe.text"));
		// After the loop, padding holds the text's pixel width at the final font size. The loop
		// stops once the text fits or the size drops to 5 or below, and the text is drawn at that
		// size even if it is still wider.
		int padding;
		// Shrink the font until the text fits the selection width.
		while ((padding = g2d.getFontMetrics().stringWidth(this.text)) + margins.getLeft()
				+ margins.getRight() > fixSquare.width && g2d.getFont().getSize() > 5)
			g2d.setFont(g2d.getFont().deriveFont(g2d.getFont().getSize() - 5.0f));
		int heightOffset = g2d.getFontMetrics().getAscent();
		g2d.translate(-selectionSquare.x, -selectionSquare.y);
		// Example: selection x 100, width 400 and text 120 wide give wPos 100 + 200 - 60 = 240.
		int idealWidth = fixSquare.width / 2 - padding / 2;
		int wPos = fixSquare.x + idealWidth;
		int hPos = fixSquare.y + heightOffset + margins.getTop();
		if (AppSettings.isHighContrast()) {
			int rectMargin = 15;
			Shape rect = new RoundRectangle2D.Float((wPos - rectMargin), (hPos - heightOffset - rectMargin),
					(padding + rectMargin * 2),
					(heightOffset + g2d.getFontMetrics().getDescent() + rectMargin * 2), (rectMargin * 2),
					(rectMargin * 2));
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(new Color(0, 0, 0, 97));
			g2d.fill(rect);
		}
		// The shadow is drawn one pixel down and to the right in translucent black, then the white
		// text is drawn over it.
		g2d.setColor(new Color(0, 0, 0, 180));
		g2d.drawString(this.text, (wPos + 1), (hPos + 1));
		g2d.setColor(Color.WHITE);
		g2d.drawString(this.text, wPos, hPos);
	}
}
