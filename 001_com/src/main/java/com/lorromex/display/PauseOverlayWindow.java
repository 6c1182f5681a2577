/*
 * Shows a small borderless window with an icon, a tick drawn at the current rotation and an
 * optional text label. All three are rendered into renderedImage, which the window's paint simply
 * draws. renderImage rebuilds that picture when the text changes and bumps imageVersion, while
 * setWindowVisible shows and hides the window, rebuilding it on macOS. OverlayClickHandler reads
 * bounds, set by each full render, to decide whether a click landed on the icon. The get and set
 * pairs near the end are aliases for the visibility and location methods.
 */
package com.lorromex.display;

import com.lorromex.common.PlatformUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JWindow;

public class PauseOverlayWindow {

	private JWindow window;
	private BufferedImage image;
	Runnable clickAction;
	boolean paused;
	private String text;
	private Font font;
	BufferedImage cachedImage;
	int rotation = 0;
	public int getRotation() {
		return rotation;
	}

	public BufferedImage getCachedImage() {
		return cachedImage;
	}

	BufferedImage renderedImage;

	private boolean rightAligned;
	private boolean enabled = true;
	Rectangle bounds;
	
	public PauseOverlayWindow(BufferedImage image, Font font, boolean rightAligned, Runnable clickAction) {
		this.image = image;
		this.clickAction = clickAction;
		this.rightAligned = rightAligned;
		// The window must exist before renderImage, because the canvas is sized from the window's
		// dimensions.
		createWindow();
		
		this.font = font;
		renderImage();
	}
	
	private boolean everShown;
	
	Point lastLocation;
	
	private void createWindow() {
		
		window = new JWindow() {
			
			@Override
			public void paint(Graphics g) {
				if (renderedImage != null) {
					g.drawImage(renderedImage, 0, 0, null);
				}
			}
		
			
		};
		
		FloatingWindow.configureWindow(window, true, true, false, null);
		
		// The extra 100 pixels of width leave room for the text label beside the icon.
		window.setSize(image.getWidth() + 100, image.getHeight());
		
		window.addMouseListener(new OverlayClickHandler(this));
	}
	
	public void setText(String text) {
		
		if (this.text != null) {
			if (text.equals(this.text)) {
				return;
			}
			
		}
		
		this.text = text;
		renderImage();
		
		// While paused the new image is rendered but not repainted here.
		if (window.isVisible() && !paused) {
			window.repaint();
		}
		
		
	}
	
	public void setPaused(boolean paused) {
		
		if (this.paused == paused) {
			return;
		}
		
		this.paused = paused;
		
		// Hiding and then showing the window repaints it, and on macOS rebuilds it through
		// setWindowVisible.
		setWindowVisible(false);
		setWindowVisible(true);
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	private boolean plainImage;
	
	public void setPlainImage(boolean plainImage) {
		this.plainImage = plainImage;
	}
	
	private void renderImage() {
		
		BufferedImage temp = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g = temp.createGraphics();
		
		// The tick is drawn first, so the text and icon land on top of it.
		TickPainter.drawTick(g, rotation);
		
		g.dispose();
		
		BufferedImage toRender = temp;
	
		
		// A plain image holds only the tick: no text or icon is drawn, and bounds keeps its
		// previous value.
		if (plainImage) {
			renderedImage = toRender;
			imageVersion++;
			return;
		}
		
		if (this.text != null) {

			
			FontRenderContext context = g.getFontRenderContext();
			TextLayout layout = new TextLayout(text, font, context);
			Shape outline = layout.getOutline(null);
			
			Rectangle textBounds = outline.getBounds();
			
			textBounds.width++;
			
			// Vertical placement: half the window height plus half the text height, e.g. a window
			// 40 high and text 12 high give y 26.
			int y = window.getHeight()/2 + textBounds.height/2;
			
			int x = image.getWidth() + 5;
			
			if (rightAligned) {
				// Right-aligned text ends 5 pixels left of the icon at the right edge, e.g. a
				// 164-wide window, a 64-wide icon and 40-wide text give x 55.
				x = toRender.getWidth() - textBounds.width - 5 - image.getWidth();
			}
			
			// shadow
			Graphics2D toRenderGraphics1 = toRender.createGraphics();
			
			toRenderGraphics1.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			
			toRenderGraphics1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);
			
			
			// On a new image graphics the transform is the identity, so this only moves the origin
			// one pixel down and right of the label for the shadow.
			AffineTransform orig1 = toRenderGraphics1.getTransform();
			orig1.translate(x + 1, y + 1);
			toRenderGraphics1.transform(orig1);
			
			toRenderGraphics1.setColor(Color.BLACK);
			
			toRenderGraphics1.fill(outline);
			
			toRenderGraphics1.dispose();
			
			Graphics2D toRenderGraphics = toRender.createGraphics();
			
			// The label itself is red at 60% opacity over the 30% black shadow.
			toRenderGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
			
			
			toRenderGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);
			
			
			AffineTransform orig = toRenderGraphics.getTransform();
			orig.translate(x, y);
			toRenderGraphics.transform(orig);
			
			toRenderGraphics.setColor(Color.RED);
			
			toRenderGraphics.fill(outline);
			toRenderGraphics.dispose();
			
		}
		
		
		int imageStart = 0;
		
		if (rightAligned) {
			imageStart = toRender.getWidth() - image.getWidth();
		}
		
		// bounds covers only the icon, which is the only area where OverlayClickHandler accepts
		// clicks.
		this.bounds = new Rectangle(imageStart, 0, image.getWidth(), image.getHeight());
		
		Graphics2D toRenderGraphics2 = toRender.createGraphics();
		toRenderGraphics2.drawImage(image, imageStart, 0, null);
		
		toRenderGraphics2.dispose();
		
		renderedImage = toRender;
		imageVersion++;
	}
	
	public boolean isWindowVisible() {
		return window.isVisible();
	}
	
	/**
	 * getLocationOnScreen throws when the window is not showing, so call this only while it is
	 * visible.
	 */
	public Point getWindowLocation() {
		return window.getLocationOnScreen();
	}
	
	public Dimension getWindowSize() {
		return window.getSize();
	}
	
	public void setLocation(Point location) {
		window.setLocation(location);
		lastLocation = location;
	}
	
	public void setWindowVisible(boolean visible) {
		
		// The rebuilt window paints from the same renderedImage field, so nothing is re-rendered,
		// and lastLocation is set by then because a show has already happened.
		if (PlatformUtils.isMac() && everShown) {
			
			// recreate the hidden window at its last location before showing it again
			if (!window.isVisible() && visible) {
			
				window.dispose();
				createWindow();
				window.setLocation(lastLocation);
				
			}
			
			
		}
		
		if (visible && !everShown) {
			everShown = true;
		}
		
		window.setVisible(visible);
		
		if (visible) {
			// The location can be read from the screen only after a show, so lastLocation is
			// updated here.
			lastLocation = window.getLocationOnScreen();
		}
		
	}
	
	public void dispose() {
		window.dispose();
	}

	/** Counts the renderings, so a recorder can tell a changed image from the one it has. */
	private int imageVersion;
	/** Set while another window covers part of the overlay. */
	private boolean obscured;

	public int getImageVersion() {
		return imageVersion;
	}

	public BufferedImage getImage() {
		return renderedImage;
	}

	public boolean isObscured() {
		return obscured;
	}

	public void setObscured(boolean obscured) {
		this.obscured = obscured;
	}

	/** While the overlay is recorded, it is drawn as paused. */
	public void setCapturing(boolean capturing) {
		setPaused(capturing);
	}

	public boolean isShown() {
		return isWindowVisible();
	}

	public void setShown(boolean shown) {
		setWindowVisible(shown);
	}

	public void setOverlayVisible(boolean visible) {
		setWindowVisible(visible);
	}

	public Point getPosition() {
		return getWindowLocation();
	}

	public Point getOverlayLocation() {
		return getWindowLocation();
	}

	public void setOverlayLocation(Point location) {
		setLocation(location);
	}

	public Dimension getDimension() {
		return getWindowSize();
	}

}
