/*
 * Renders text to ARGB images and builds speech-bubble callouts. Text is measured on a scratch 1x1
 * image. Painting is handed to TextImageRenderer, always on the AWT event dispatch thread.
 * drawCallout takes tail points from CalloutGeometry, draws the tail triangle, then places the
 * text image over it on a canvas grown to hold both. The result is returned inside the
 * CalloutInfo.
 */
package com.lorromex;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

public class TextImageHelper {
	/**
	 * The size is the string bounds rounded out to whole pixels by getBounds, with antialiasing
	 * on, so it matches how the text is painted.
	 */
	public static Dimension measureText(Font font, String text) {
		// Allocate BufferImage object
		BufferedImage bufferedImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = bufferedImage.createGraphics();
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setFont(font);
		FontMetrics metrics = g2D.getFontMetrics();
		try {
			return metrics.getStringBounds(text, g2D).getBounds().getSize();
		} finally {
			g2D.dispose();
		}
	}

	
	public static BufferedImage renderText(Font font, String text, Color fgColor, Dimension size, Color bgColor, int margin) {
		// Uses top-left alignment, -1 for width and height, no subpixel shifts, no subpixel copy
		// and no forced caret.
		return renderTextImage(font, AnnotationTextStyle.Align.top_left, text, fgColor, size, bgColor, margin, -1, -1, 0, 0, false, false);
	}
	
	
	public static BufferedImage renderTextImage(Font font, AnnotationTextStyle.Align align, String text, Color fgColor, Dimension size, Color bgColor, int margin, int width, int height, int subpixelLeftAdj, int subpixelTopAdj, boolean subPixelByCopy, boolean forceCaret) {
		// The image is the text size plus the margin on each side. For example, size 100x20 with
		// margin 5 gives a 110x30 image.
		int imgWidth  = size.width  + (margin * 2);
		int imgHeight = size.height + (margin * 2);
		BufferedImage image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
		Runnable run = new TextImageRenderer(align, subPixelByCopy, fgColor, text, imgWidth, subpixelLeftAdj, imgHeight, subpixelTopAdj, font, bgColor, margin, forceCaret, width, height, image);
		// invokeAndWait blocks until the renderer has finished, so the image returned below is
		// fully painted on either path.
		if(EventQueue.isDispatchThread())
			run.run();
		else
			try {
				EventQueue.invokeAndWait(run);
			} catch (Exception e) {
				// An interrupted wait keeps the thread's interrupt status. Every failure is wrapped
				// as unchecked.
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
				throw new RuntimeException("Exception while painting text img.", e);
			}
		return image;
	}
	
	// Used by callouts
	public static CalloutInfo drawCallout(BufferedImage textImage, Point point, int margin, Color bgColor, float alpha) {
		// The point is copied, so growing the canvas below never changes the caller's Point.
		Point location = new Point(point);
		CalloutGeometry geometry = new CalloutGeometry(new Rectangle(0, 0, textImage.getWidth(), textImage.getHeight()), point, margin);
		CalloutInfo info = geometry.getInfo();
		// Without a positioning there is no tail, so the text image itself becomes the result.
		if(info.positioning == null) {
			info.image = textImage;
			return info;
		}

		Point[] tailPoints = geometry.getTailPoints();
		BufferedImage calloutImg = drawTriangle(tailPoints, bgColor, 2, margin);
		
		// Take the text image and paint on a canvas large enough to include the callout triangle
		// If the text is too close to an edge then also expand to account for the callout triangle
		int imgWidth = textImage.getWidth();
		int imgHeight = textImage.getHeight();
		int left = 0;
		int top = 0;
		// A tail point left of the box widens the canvas by its distance and shifts the text right
		// by the same amount. For example, x = -12 on a width of 100 gives width 112 and left 12.
		if (location.x < 0) {
			imgWidth += Math.abs(location.x);
			left += Math.abs(location.x);
		} else if (location.x > imgWidth) {
			imgWidth = location.x;
			
			// When the callout is placed vertically need to expand to fit the text box
			if(tailPoints[0].y == tailPoints[2].y)
				imgWidth += 3;
		}

		// A point above the box grows the height by |y| - 1 and moves the text down by that much;
		// y = -10 adds 9. A point below sets the height to y + 2*margin + 1.
		if (location.y < 0) {
			imgHeight += Math.abs(location.y)-1;
			top += Math.abs(location.y)-1;
		}
		else if (location.y > imgHeight)
			imgHeight = location.y + (2*margin) + 1;
		
		// Offset the render point of the triangle img
		int xTrackPointOffset = 0;
		int yTrackPointOffset = 0;
		// The tail side is read from the points. Points 0 and 2 with equal y mean a horizontal
		// base: at margin/2 it is the top, otherwise the bottom. Equal x at margin/2 means the
		// left; anything else is the right. All offsets are clamped to zero or more.
		if(tailPoints[0].y == tailPoints[2].y && tailPoints[0].y == margin / 2) {
			// top
			xTrackPointOffset = Math.max(0, Math.min(tailPoints[0].x, tailPoints[1].x));
		} else if(tailPoints[0].y == tailPoints[2].y) {
			// bottom
			xTrackPointOffset = Math.max(0, Math.min(tailPoints[0].x, tailPoints[1].x));
			yTrackPointOffset = Math.max(0, Math.min(tailPoints[0].y, tailPoints[1].y)-1);
		} else if(tailPoints[0].x == tailPoints[2].x && tailPoints[0].x == margin / 2) {
			// left
			yTrackPointOffset = Math.max(0, Math.min(tailPoints[0].y, tailPoints[1].y)-1);
		} else {
			// right
			yTrackPointOffset = Math.max(0, Math.min(tailPoints[0].y, tailPoints[1].y)-1);
			xTrackPointOffset = Math.max(0, Math.min(tailPoints[0].x, tailPoints[1].x));
		}
		
		BufferedImage image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		Composite comp = g.getComposite();
		
		// Draw triangle on first so the image will cover the meeting line of triangle/image
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		// The triangle alone gets the alpha. The original composite is restored before the text
		// image is drawn.
		g.drawImage(calloutImg, xTrackPointOffset, yTrackPointOffset, null);
		g.setComposite(comp);
		g.drawImage(textImage, left, top, null); //textImage corner replace existing triangle line edge
		g.dispose();
		
		// The text box's position inside the returned image, which may be larger than textImage.
		info.bounds = new Rectangle(left, top, textImage.getWidth(), textImage.getHeight());
		info.image = image;
		return info;
	}

	
	/**
	 * Returns the screen-space angle measured clockwise from the +x axis, in the range (0, 360]. Y
	 * is negated for atan2, then the sign is folded. Point to directly right: atan2 gives 0, which
	 * becomes 2π, so 360. Directly below: atan2 gives -π/2, which becomes π/2, so 90.
	 */
	static double angleDegrees(Point from, Point to) {
    	Point delta = new Point (to.x - from.x, to.y - from.y);
    	double radians = Math.atan2( -delta.y, delta.x );
    	if ( radians < 0 )
    	    radians = Math.abs( radians );
    	else
    	    radians = ( 2 * Math.PI ) - radians;
    	return Math.toDegrees( radians );
	}
	
	/**
	 * Sizes a box around the three points and fills the triangle in a copy shifted by the box
	 * offset plus margin/2. The image is padded by the margin on every side.
	 */
	private static BufferedImage drawTriangle(Point[] points, Color color, int strokeThickness, int margin) {
		int w,h,xOffset,yOffset;
		if(points[0].y == points[2].y) {
			w = Math.max(Math.max(Math.abs(points[0].x - points[2].x), Math.abs(points[1].x - points[0].x)), Math.abs(points[2].x - points[1].x));
			h = Math.abs(points[1].y - points[0].y);
			xOffset = Math.min(points[0].x, points[1].x) - strokeThickness/2;
			// With a horizontal base the width gains one and a half strokes. A stroke of 2 adds 3.
			w += strokeThickness + strokeThickness/2;
			yOffset = Math.min(points[0].y, points[1].y);
			if(points[1].y > 0)
				h += strokeThickness;
		} else {
			h = Math.max(Math.max(Math.abs(points[0].y - points[2].y), Math.abs(points[1].y - points[0].y)), Math.abs(points[2].y - points[1].y));
			w = Math.abs(points[1].x - points[0].x);
			yOffset = Math.min(points[0].y, points[1].y);
			xOffset = Math.min(points[0].x, points[1].x);
		}
		
		// BufferedImage rejects a width or height of zero, which a flat triangle would produce.
		w = Math.max(1, w);
		h = Math.max(1, h);
		
		BufferedImage img = new BufferedImage(w + (2*margin), h + (2*margin), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		
		Stroke originalStroke = g.getStroke();
		g.setStroke(new BasicStroke(strokeThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				
		int[] polyX = {points[0].x - xOffset + margin/2, points[1].x - xOffset + margin/2, points[2].x - xOffset + margin/2};
		int[] polyY = {points[0].y - yOffset + margin/2, points[1].y - yOffset + margin/2, points[2].y - yOffset + margin/2};
		
		g.setColor(color);
		g.fillPolygon(polyX, polyY, 3);
		
		g.setStroke(originalStroke);
		g.dispose();
		
		return img;
	}
	
	

    public enum Positioning {
    	top, bottom, left, right, center;

    	/**
    	 * Only top and bottom count as vertical.
    	 */
    	public boolean isVertical() {
    		return this == top || this == bottom;
    	}
    }
}
