/*
 * Panel that, when its EditControls owner has a zoom bar layer and is zoomed, paints a three-part
 * bar along its bottom edge before its children. It also publishes the right cap, minus the zoom
 * panel's height, as the owner's overlay image.
 */
package com.lorromex.edit;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class ZoomBarWrapperPanel extends JPanel {
	
	final EditControls outer;
	
	ZoomBarWrapperPanel(EditControls outer) {
		this.outer = outer;
	}
	
	@Override
	public void paint(Graphics g) {
		
		BufferedImage overlay = null;
		int width = getWidth();
		
		// Reset on every paint, so overlayImage is null whenever the zoom bar is not drawn.
		outer.overlayImage = null;
		
		if (outer.zoombarLayer != null && outer.isZoomed()) {
			
			Image middle = outer.zoombarLayer.getMiddleImage();
			Image left = outer.zoombarLayer.getLeftImage();
			Image right = outer.zoombarLayer.getRightImage();
			
			g.drawImage(left, 0, getHeight() - left.getHeight(null), null);
			// The middle is stretched between the caps, e.g. width 500 with a 20-pixel left and
			// 30-pixel right cap draws it at x 20, 450 wide.
			g.drawImage(middle, left.getWidth(null), getHeight() - middle.getHeight(null), width - left.getWidth(null) - right.getWidth(null), middle.getHeight(null), null);
			g.drawImage(right, width - right.getWidth(null), getHeight() - right.getHeight(null), null);
			
			BufferedImage red = (BufferedImage)right;
			int inset = outer.zoomPanel == null ? 0 : outer.zoomPanel.getHeight();
			// The zoom panel's height is cut off the bottom, e.g. a 40-pixel cap and a 12-pixel
			// zoom panel give a 28-pixel overlay.
			outer.overlayImage = red.getSubimage(0, 0, red.getWidth(), red.getHeight() - inset);
		}
		
		super.paint(g);
	}
}
