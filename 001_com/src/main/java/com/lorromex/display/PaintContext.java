/*
 * Groups an EditButton with two Graphics2D targets and a BufferedImage. The fields are
 * package-visible, and only the screen graphics has a public getter.
 */
package com.lorromex.display;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PaintContext{
	
	EditButton button;
	Graphics2D imageGraphics;
	Graphics2D screenGraphics;
	BufferedImage image;
	
	public PaintContext(EditButton button, Graphics2D imageGraphics, Graphics2D screenGraphics, BufferedImage image){
		this.button = button;
		this.imageGraphics = imageGraphics;
		this.screenGraphics = screenGraphics;
		this.image = image;
	}
	
	public Graphics2D getScreenGraphics(){
		return screenGraphics;
	}
	
}
