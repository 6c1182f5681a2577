/*
 * Builds custom AWT cursors through the default Toolkit. One method loads an image, places it
 * unscaled at the top-left of a 32x32 transparent canvas, and uses it with the given hot spot. The
 * other makes a fully transparent 1x1 cursor.
 */
package com.lorromex.common.awt;

import com.lorromex.common.ImageLoader;

import java.awt.AlphaComposite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class CursorFactory {
	public static Cursor createCursor(
			String iconPath, Point hotSpot, String name) throws IOException {
		// The loaded image must be a `BufferedImage` for this cast. An image larger than 32x32 is
		// cut off at the right and bottom, and a smaller one is padded with transparent pixels.
		BufferedImage resultImage = 
				scaleImage((BufferedImage) ImageLoader.loadImage(iconPath), 32, 32);
		return Toolkit.getDefaultToolkit().createCustomCursor(resultImage, hotSpot, name);
	}
	
	/**
	 * Draws the image unscaled onto a transparent canvas of the given size.
	 */
	private static BufferedImage scaleImage(BufferedImage imageToScale, int dWidth, int dHeight) {
		BufferedImage scaledImage = new BufferedImage(dWidth, dHeight, BufferedImage.TYPE_INT_ARGB);
		scaledImage.createGraphics().drawImage(imageToScale, 0, 0, null);
	    return scaledImage;
	}
	
	/**
	 * @return a blank transparent cursor
	 */
	public static Cursor createInvisibleCursor() {
		// Create 1x1 transparent image
		BufferedImage cursorImg = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		// Create a new blank cursor
		Graphics2D g = (Graphics2D) cursorImg.getGraphics();
	 	// The Clear composite sets every pixel it fills to fully transparent, so the cursor draws
	 	// nothing.
	 	g.setComposite(AlphaComposite.Clear);
	 	g.fillRect(0, 0, cursorImg.getWidth(), cursorImg.getHeight());
	 	g.dispose();
	 	// The hot spot (0, 0) is the single pixel of the 1x1 image.
	 	Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(
	 			cursorImg, new Point(0, 0), "Invisible Cursor");
		return blankCursor;
	}
}
