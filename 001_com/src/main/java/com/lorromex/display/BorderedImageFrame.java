/*
 * Builds a picture for the frame and paints it. updateImage can mirror the incoming image into a
 * reused buffer, scales it to the frame size, adds an optional border and overlay, and keeps the
 * result in renderedImage. Both paint and drawCachedImage then draw renderedImage at the origin,
 * and paint adds a focus ring on top. Setting the border color, the overlay or copyPixels redraws
 * nothing by itself; each takes effect at the next updateImage call.
 */
package com.lorromex.display;

import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.common.ImageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

public class BorderedImageFrame extends DraggableFrame {

	public BorderedImageFrame(Frame parent, Point point, Dimension clipSize,
		boolean showClose) {

		super(parent, clipSize, point, null, false, showClose);
		
		
		this.buffered = showClose;

	}
	
	protected BufferedImage renderedImage;
	
	protected BufferedImage overlayImage;
	private boolean buffered;
	
	protected Color borderColor = null;
	
	public void setOverlayImage(BufferedImage overlayImage) {	
		this.overlayImage = overlayImage;
	}
	
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/** A frame that covers the whole screen draws no focus ring. */
	private boolean fullScreen;

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	
	public void setImage(BufferedImage image) {
		updateImage(image, true);
		
	}
	
	private BufferedImage copyBuffer;
	private boolean copyPixels = false;
	
	public boolean updateMouseListeners() {
		return copyPixels;
	}
	
	public void setCopyPixels(boolean copyPixels) {
		this.copyPixels = copyPixels;
	}

	/**
	 * A null image leaves the previous rendering in place; with repaint false the caller must
	 * repaint the window itself.
	 */
	public void updateImage(BufferedImage image, boolean repaint) {

		if (image == null) {

			return;
		}
		
		if (updateMouseListeners()) {

			// The mirror buffer is reused and rebuilt only when type, width or height change, so a
			// stream of equal-sized frames allocates it once.
			if (copyBuffer == null || copyBuffer.getType() != image.getType() || copyBuffer.getWidth() != image.getWidth() || copyBuffer.getHeight() != image.getHeight()) {
				copyBuffer = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());

			}

			// Byte-backed images use the RGB byte mirror; any other image must be int-backed for
			// the cast to hold.
			if (copyBuffer.getRaster().getDataBuffer() instanceof DataBufferByte) {
				ImageUtils.mirrorRgbBytes(((DataBufferByte) image.getRaster().getDataBuffer()).getData(), ((DataBufferByte)copyBuffer.getRaster().getDataBuffer()).getData(), image.getWidth(), image.getHeight());
			} else {
				ImageUtils.mirrorPixels(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), ((DataBufferInt)copyBuffer.getRaster().getDataBuffer()).getData(), image.getWidth(), image.getHeight(), false);
			}

			image = copyBuffer;
		}
		
		BufferedImage toRender = image;
		
	
		
		// When the widths match, no copy is made and the border and overlay are drawn straight
		// onto image, which becomes renderedImage. Otherwise image is scaled onto a new
		// premultiplied ARGB canvas of the frame size.
		if (image.getWidth() != getWidth2()) {
			toRender = new BufferedImage(getWidth2(), getHeight2(), BufferedImage.TYPE_INT_ARGB_PRE);
			
		}
		
		Graphics g = toRender.createGraphics();
		
		if (image.getWidth() != getWidth2()) {
		
			g.drawImage(image, 0, 0, getWidth2(), getHeight2(), null);
		}
		
		if (endResize()) {
			
			g.setColor(borderColor);
			
			// Subtracting one keeps the outline inside the canvas, e.g. a 200x100 frame is
			// outlined from 0,0 to 199,99.
			g.drawRect(0, 0, getWidth2() - 1, getHeight2() - 1);
		}
		
		if (overlayImage != null) {
			
			g.drawImage(overlayImage, 0, 0, null);
		}
		
		g.dispose();
		
		renderedImage = toRender;
		
		if (repaint) {
			getWindow().repaint();
		}

	}

	/**
	 * cachedImage is not read; the content is always the last renderedImage.
	 */
	@Override
	protected void drawCachedImage(BufferedImage cachedImage,
		Graphics2D contentGraphics) {
		
		if (contentGraphics == null) {
			return;
		}

		if (renderedImage == null) {
			return;
		}

		contentGraphics.drawImage(renderedImage, 0, 0, null);

	}
	
	@Override
	public void paint(Graphics g) {
		
		if (renderedImage == null) {

			return;
		}
		
		if (g == null) {
			return;
		}

		
		g.drawImage(renderedImage, 0, 0, null);
		
		
		// The ring is drawn only at paint time, so it never ends up in renderedImage.
		if (getContentPanel().isFocusOwner() && beginResize() && !fullScreen) {
			
			g.setColor(HtmlPaneButtons.focusColor);
			
			g.drawRect(0, 0, getWidth2() - 1, getHeight2() - 1);
		}

	}

	protected boolean beginResize() {
		return true;
	}
	
	/**
	 * Enables the border in updateImage only once a border color is set.
	 */
	protected boolean endResize() {
		return borderColor != null;
	}
}
