/*
 * Fills a Swing panel with a nine-patch border drawn horizontally, cached in an image that is
 * rebuilt only when the panel size changes; without a patch nothing is painted.
 */
package com.lorromex.display;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public abstract class PaintedPanel extends JPanel {

	Image img;

	protected void paintComponent(Graphics g) {
		
		NinePatchBorder border = getPatch();

		if (border != null) {
			
			if (img == null || (img.getWidth(null) != this.getWidth() ||img.getHeight(null) != this.getHeight()) ){
				img = this.createImage(this.getWidth(), this.getHeight());
				border.paintHorizontal(img.getGraphics(),0,0, this.getWidth(), this.getHeight());
			}
			g.drawImage(img,0,0,null);

		}

	}
	
	protected abstract NinePatchBorder getPatch() ;
}
