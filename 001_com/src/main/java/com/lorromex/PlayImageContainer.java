/*
 * Composes a screen recording frame, an optional webcam overlay with a drop shadow, and a mouse
 * overlay into one off-screen buffer that paint copies onto this Swing panel. setScreenFrame draws
 * the screen image, fitted and centred over a background, into m_image and records the scale and
 * offset. setWebCamFrame scales the webcam image, and setCapturedMouse stores the mouse state.
 * Each of them then calls redrawOffScreen, which rebuilds m_offScreen from m_image and layers on
 * the webcam and cursor. m_needsFullDraw chooses between a full rebuild and a partial one that
 * erases only the last cursor. m_wcRealArea is kept in screen-frame pixels, and getWebCamRect maps
 * it to panel coordinates.
 */
package com.lorromex;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScaledPosition;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JPanel;

public class PlayImageContainer extends JPanel {
	/**
	 * A panel-sized picture of the background plus the fitted screen frame, used as the source for
	 * every off-screen rebuild. It is created only when null, at the panel size of that moment.
	 */
	protected BufferedImage m_image;
	/**
	 * Cached copy of the hatched background, reused while its size matches m_image.
	 */
	protected BufferedImage m_backgroundImage;
	/**
	 * Pixel size of the last screen frame received, set even when the panel has no size yet.
	 */
	protected Dimension m_origSize;
	protected BufferedImage m_imageFullSizeWC;
	/**
	 * The webcam frame scaled to the on-screen webcam rectangle; m_imageFullSizeWC keeps the
	 * unscaled source.
	 */
	protected BufferedImage m_imageWC;
	/**
	 * Webcam placement in screen-frame pixels; while it is null, getWebCamRect yields an empty
	 * rectangle.
	 */
	protected Rectangle m_wcRealArea;
	/**
	 * Panel rectangle where the webcam was last drawn; null forces its shadow to be drawn on the
	 * next rebuild.
	 */
	protected Rectangle m_wcLastDrawArea = null;
	protected BufferedImage m_imageWCDropShadow;
	protected int m_wcMaxWidth = 0;
	protected long m_lastFramePos;
	protected TimedValue m_capturedMouse;
	protected BufferedImage m_offScreen;
	protected OverlayDrawView m_drawMouse;
	protected boolean m_showWebCam = true;
	protected float m_scale = 1f;
	/**
	 * Panel offset of the fitted screen image; cursor bounds and the webcam rectangle are shifted
	 * by this and by m_scale.
	 */
	protected int m_scaleX;
	protected int m_scaleY;
	protected boolean m_needsFullDraw;
	/**
	 * The scaled mouse state last drawn, kept so the next partial rebuild knows which area to
	 * restore.
	 */
	private TimedValue m_lastDrawnMouse;
	private Object m_renderHint = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
	private boolean m_paused;
	/**
	 * Set by each off-screen rebuild and cleared by paint; the decorator receives its negation.
	 */
	private boolean m_updatedOffScreen;
	private ImageScaler m_resizer;
	WebCamAreaListener m_webCamAreaListener;
	private GraphicsPainter m_listener;
	ResizeListener2 m_resizeListener;
	private ImageFlagListener m_decorator;
	private Color m_borderColor;

	public PlayImageContainer() {
		m_drawMouse = new OverlayDrawView();
		// One handler serves both mouse clicks and mouse motion for the webcam area.
		WebCamAreaMouseHandler h = new WebCamAreaMouseHandler(this);
		addMouseListener(h);
		addMouseMotionListener(h);
		addComponentListener(new PlayImageContainerResizeListener(this));
	}
	
	public void setBorderColor(Color c){
		m_borderColor=c;
	}
	
	public BufferedImage getImage(){
		return m_image;
	}
	
	public void setResizer(ImageScaler r){
		m_resizer=r;
	}
	
	public void setDecorator(ImageFlagListener l){
		m_decorator=l;
	}

	public void setResizeListener(ResizeListener2 l) {
		m_resizeListener = l;
	}

	public void setHighlightCursor(boolean b) {
		m_drawMouse.setHighlight(b);
	}
	
	public void setShowClicks(boolean b) {
		m_drawMouse.setShowClicks(b);
	}

	public void setShowCursor(boolean b) {
		m_drawMouse.setShowCursor(b);
	}

	public OverlayDrawView getDrawMouse() {
		return m_drawMouse;
	}

	public float getScale() {
		return m_scale;
	}

	public int getScaleX() {
		return m_scaleX;
	}

	public int getScaleY() {
		return m_scaleY;
	}

	public ImageProviderListenerBase getWebCamAreaProvider() {
		return new ContainerMainFrameListener(this);
	}

	public ImageProviderListenerBase getWebCamAreaSizer() {
		return new ContainerWebCamFrameListener(this);
	}

	public long getLastFramePos() {
		return m_lastFramePos;
	}

	public void setWebCamFrame(TimedValue u) {
		try {
			// A null frame or value clears both webcam images and forces a full rebuild, so the
			// old overlay disappears.
			if (u == null || u.getValue() == null) {
				// We have been emptied.
				m_imageFullSizeWC = null;
				m_imageWC = null;
				m_needsFullDraw = true;
				redrawOffScreen();
				repaint();
				return;
			}
			m_imageFullSizeWC = (BufferedImage) u.getValue();
			Dimension oldSize = null;
			if (m_imageWC != null) {
				oldSize = new Dimension(m_imageWC.getWidth(), m_imageWC
						.getHeight());
			}

			// Scaled with bicubic interpolation to the current size of the webcam rectangle.
			m_imageWC = ImageUtils
					.scaleImage(m_imageFullSizeWC, getWebCamRect()
							.getSize(), false,
							RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			
			// A size change forces a full rebuild so that pixels of a larger earlier overlay are
			// wiped. The first frame, with oldSize null, forces none here.
			if(oldSize!=null) { 
				if(oldSize.width!=m_imageWC.getWidth() 
						|| oldSize.height!=m_imageWC.getHeight()) {
					m_needsFullDraw = true;
				}
			}
			redrawOffScreen();

		} catch (Exception ex) {
			// On any failure the error is logged and no repaint is requested.
			Logger3.exception(ex);
			return;
		}
		repaint();
	}

	public void setScreenFrame(TimedValue u) {
		try {
			// A null argument throws here and is logged by the catch below.
			m_lastFramePos = u.getTime();

			BufferedImage image = (BufferedImage) u.getValue();
			drawScreenImage(image);
			redrawOffScreen();

		} catch (Exception ex) {
			Logger3.exception(ex);
			return;
		}

		repaint();
	}

	public void setCapturedMouse(TimedValue cm) {
		try {
			m_capturedMouse = cm;
			redrawOffScreen();
		} catch (Exception ex) {
			Logger3.exception(ex);
			return;
		}
		repaint();
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		if (g == null) {
			return;
		}

		// The buffer is rebuilt when it is missing or no longer matches the panel size.
		if ((m_offScreen == null)
				|| (m_offScreen.getWidth(null) != getWidth())
				|| (m_offScreen.getHeight(null) != getHeight())) {
			redrawOffScreen();
		}
		
		
		// Decorator failures are logged and painting continues.
		if(m_decorator!=null) {
			try {
				m_decorator.accept(m_offScreen, !m_updatedOffScreen);
			} catch (Exception ex) {
				Logger3.error("Failed to decorate the PIC.",ex);
			}
		}

		g.drawImage(m_offScreen, 0, 0, null);
		if(m_borderColor!=null) {
			g.setColor(m_borderColor);
			g.drawRect(0,0,getWidth()-1,getHeight()-1);
		}

		m_updatedOffScreen = false;
	}

	protected synchronized void drawScreenImage(BufferedImage image) {
		if (image == null) {
			return;
		}
		Dimension oldOrig = m_origSize;
		m_origSize = new Dimension(image.getWidth(), image.getHeight());

		// With a zero-sized panel only m_origSize is updated; nothing is drawn.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}

		if (m_image == null) {
			m_image = (BufferedImage) createImage(getWidth(), getHeight());
		}

		if (m_image == null) {
			Logger3.warn("Failed to create image!");
			return;
		}

		// Gives the scale and the placed rectangle that fit the frame inside the panel.
		ScaledPosition p = ImageUtils.computeFitForSize(image, getWidth(),getHeight());
		m_scale = p.scale;
		int scaledWidth = p.position.width;
		int scaledHeight = p.position.height;
		int x = p.position.x;
		int y = p.position.y;

		Graphics2D offGc = (Graphics2D) m_image.getGraphics();
		// The background is redrawn only when no cached copy of the right size exists.
		if (m_backgroundImage != null
				&& m_backgroundImage.getWidth() == m_image
						.getWidth()
				&& m_backgroundImage.getHeight() == m_image
						.getHeight()) {
			offGc.drawImage(m_backgroundImage, 0, 0, null);
		} else {
			offGc.setColor(Color.GRAY.darker());
			offGc.fillRect(0, 0, m_image.getWidth(null),
					m_image.getHeight(null));
			Composite old = offGc.getComposite();
			offGc.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, .1f));
			offGc.setColor(Color.BLACK);

			// Diagonal lines every 10 px from the top edge to the left edge. Running i up to width
			// plus height covers the whole area; an 800x600 panel draws lines for i from 10 to
			// 1390.
			for (int i = 10; i < m_image.getWidth()
					+ m_image.getHeight(); i += 10) {
				offGc.drawLine(i, 0, 0, i);
			}
			offGc.setComposite(old);
			m_backgroundImage = ImageUtils.copyImage(m_image);
		}
		
		// The optional resizer pre-scales the frame; if it returns the exact target size, the
		// frame is drawn 1:1 rather than stretched.
		if(m_resizer!=null) {
			image = m_resizer.scale(image, scaledWidth, scaledHeight);
		}

		offGc.setRenderingHint(RenderingHints.KEY_INTERPOLATION, m_renderHint);

		if (scaledWidth == image.getWidth()
				&& scaledHeight == image.getHeight()) {
			offGc.drawImage(image, x, y, null);
		} else {
			offGc.drawImage(image, x, y, scaledWidth,
					scaledHeight, null);
		}
		offGc.dispose();
		m_scaleX = x;
		m_scaleY = y;
		// m_image has changed, so the next rebuild has to copy all of it.
		m_needsFullDraw = true;

		// When the frame size changes, the webcam area moves with its nearest corner and is then
		// clamped inside the frame. For example, an area at x=1600, y=800, size 320x280 in a
		// 1920x1080 frame is nearest SE. A 1280x720 frame then moves it by -640 and -360 to x=960,
		// y=440.
		if (m_wcRealArea != null) {
			Rectangle oldRealArea = new Rectangle(m_wcRealArea);
			if (oldOrig != null && !oldOrig.equals(m_origSize)) {
				String corner = nearestCorner(oldOrig);
				adjustForCorner(corner, m_origSize, oldOrig);
			}

			// Check size and keep inside real size.
			if (m_wcRealArea.x + m_wcRealArea.width > m_origSize.width) {
				m_wcRealArea.x = m_origSize.width
						- m_wcRealArea.width;
			}

			if (m_wcRealArea.y + m_wcRealArea.height > m_origSize.height) {
				m_wcRealArea.y = m_origSize.height
						- m_wcRealArea.height;
			}

			if (m_wcRealArea.x < 0) {
				m_wcRealArea.x = 0;
			}

			if (m_wcRealArea.y < 0) {
				m_wcRealArea.y = 0;
			}

			// Listeners are told only when clamping or corner adjustment moved the area.
			if (m_webCamAreaListener != null
					&& !oldRealArea.equals(m_wcRealArea)) {
				m_webCamAreaListener.onWebCamAreaChanged(m_wcRealArea);
			}
		}
	}

	protected synchronized void redrawOffScreen() {
		// Nothing is drawn until a screen frame has been rendered into m_image.
		if (m_image == null) {
			return;
		}
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		if ((m_offScreen == null)
				|| (m_offScreen.getWidth(null) != getWidth())
				|| (m_offScreen.getHeight(null) != getHeight())) {
			m_offScreen = (BufferedImage) createImage(getWidth(),
					getHeight());
		}
		if (m_offScreen == null) {
			return;
		}
		m_updatedOffScreen = true;

		Graphics2D g = (Graphics2D) m_offScreen.getGraphics();
		Rectangle drawRect;
		// A partial redraw only restores the screen and webcam shadow under the last cursor and
		// effect bounds, shifted by the image origin, which erases the previous cursor.
		if (!m_needsFullDraw) {
			// With no cursor drawn yet, a partial rebuild restores nothing and only redraws the
			// webcam and cursor on top.
			if(m_lastDrawnMouse != null) {
				drawRect = m_drawMouse.getCursorBounds(m_lastDrawnMouse, 0);
				if (drawRect != null) {
					// Cursor bounds are in image coordinates, so the clip adds the image offset.
					g.setClip(drawRect.x + m_scaleX, drawRect.y
							+ m_scaleY, drawRect.width,
							drawRect.height);
					g.drawImage(m_image, 0, 0, null);
	
					if (m_listener != null) {
						m_listener.paint(g);
					}
					drawShadowInClip(g);
				}
				drawRect = m_drawMouse.getEffectBounds(m_lastDrawnMouse);
				if (drawRect != null) {
					g.setClip(drawRect.x + m_scaleX, drawRect.y
							+ m_scaleY, drawRect.width,
							drawRect.height);
					g.drawImage(m_image, 0, 0, null);
	
					if (m_listener != null) {
						m_listener.paint(g);
					}
					drawShadowInClip(g);
				}
			}
		} else {
			g.drawImage(m_image, 0, 0, null);

			if (m_listener != null) {
				m_listener.paint(g);
			}
		}

		// Clips the overlays to the scaled frame; one extra pixel is allowed when scaled, to cover
		// truncation. At scale 0.5 a 1920-wide frame gives a clip 961 wide.
		g.setClip(m_scaleX, m_scaleY, (int) (m_origSize.width * m_scale)
				+ (m_scale == 1 ? 0 : 1),
				(int) (m_origSize.height * m_scale)
						+ (m_scale == 1 ? 0 : 1));

		if (m_showWebCam && m_imageWC != null) {
			Rectangle wcRectOnScreen = getWebCamRect();

			// The shadow is rebuilt when missing or when the webcam size changed. Clearing
			// m_wcLastDrawArea makes the new shadow draw even in a partial rebuild.
			if ((m_imageWCDropShadow == null)
					|| (!m_wcLastDrawArea.getSize().equals(
							wcRectOnScreen.getSize()))) {
				m_imageWCDropShadow = ImageUtils
						.createShadowFromImage((Image) m_imageWC, 10);
				m_wcLastDrawArea = null;
			}

			// Partial redraws keep the earlier shadow, restored under the cursor above, and only
			// redraw the webcam image.
			if (m_needsFullDraw || m_wcLastDrawArea == null) {
				// The shadow sits at the webcam location moved by insetPoint with 10, the same
				// amount passed to createShadowFromImage.
				Point insetPoint = ImageUtils.insetPoint(wcRectOnScreen.getLocation(),10);
				g.drawImage(m_imageWCDropShadow, insetPoint.x,insetPoint.y,null);
			}
			g.drawImage(m_imageWC,wcRectOnScreen.x, wcRectOnScreen.y, null);
			// Recorded with the scaled image's size, for later size comparisons and for
			// drawShadowInClip.
			m_wcLastDrawArea = new Rectangle(wcRectOnScreen.x,
					wcRectOnScreen.y, m_imageWC.getWidth(),
					m_imageWC.getHeight());

			// Mark the webcam's bottom-right corner in red while paused or
			// while the cursor is not the default one.
			if (m_paused || getCursor().getType() != Cursor.DEFAULT_CURSOR) {
				// A triangle 20 px on each side along the bottom and right edges.
				g.setColor(Color.RED);
				g.fillPolygon(new int[] { wcRectOnScreen.x+ wcRectOnScreen.width,
						wcRectOnScreen.x+ wcRectOnScreen.width,
						wcRectOnScreen.x+ wcRectOnScreen.width- 20 },
						new int[] {
								wcRectOnScreen.y
								+ wcRectOnScreen.height- 20,
								wcRectOnScreen.y
								+ wcRectOnScreen.height,
								wcRectOnScreen.y+ wcRectOnScreen.height },
						3);
			}

		}

		if (m_capturedMouse != null) {
			// The translation lets the mouse overlay draw in image coordinates once its state is
			// scaled by m_scale.
			g.translate(m_scaleX, m_scaleY);
			m_drawMouse.draw(
                g,
                m_lastDrawnMouse = m_capturedMouse
                    .withValue(
                        ((MouseState) m_capturedMouse
                            .getValue()).scaled(m_scale),
                        m_capturedMouse.getTime()));

		}

		// Cleared after every rebuild, so later cursor-only updates take the partial path until
		// something sets it again.
		m_needsFullDraw = false;
		g.dispose();
	}

	private void drawShadowInClip(Graphics2D g) {
		// Restores the webcam shadow inside the current cursor clip during partial rebuilds.
		if (!m_showWebCam || m_imageWC == null || m_imageWCDropShadow == null
				|| m_wcLastDrawArea == null) {
			return;
		}
		Rectangle wcRectOnScreen = getWebCamRect();
		// When the webcam size has changed, the shadow is skipped here because redrawOffScreen
		// recreates and draws it afterwards.
		if (!m_wcLastDrawArea.getSize().equals(wcRectOnScreen.getSize())) {
			return;
		}
		// clipRect intersects with the cursor clip already set, so the shadow is drawn only where
		// both the cursor area and the frame overlap.
		g.clipRect(m_scaleX, m_scaleY, (int) (m_origSize.width * m_scale)
				+ (m_scale == 1 ? 0 : 1),
				(int) (m_origSize.height * m_scale)
						+ (m_scale == 1 ? 0 : 1));
		Point insetPoint = ImageUtils.insetPoint(wcRectOnScreen.getLocation(),10);
		g.drawImage(m_imageWCDropShadow, insetPoint.x, insetPoint.y, null);
	}

	protected Rectangle getWebCamRect() {
		if (m_wcRealArea == null) {
			return new Rectangle();
		}

		Rectangle drawPosition = new Rectangle();
		// Each value is scaled and rounded with roundScaled; at scale 0.5, x=1600 maps to 800 plus
		// m_scaleX.
		drawPosition.x = roundScaled(m_wcRealArea.x * m_scale)
				+ m_scaleX;
		drawPosition.y = roundScaled(m_wcRealArea.y * m_scale)
				+ m_scaleY;
		drawPosition.width = roundScaled(m_wcRealArea.width * m_scale);
		drawPosition.height = roundScaled(m_wcRealArea.height
				* m_scale);
		return drawPosition;
	}

	private int roundScaled(float dValue) {
		// Truncates to hundredths and rounds up when the fraction exceeds .25: 100.3 gives 10030,
		// remainder 30, result 101, while 100.25 stays 100.
		int value = (int) (dValue * 100);
		int res = value / 100;
		if (value % 100 > 25) {
			res++;
		}

		return res;
	}

	private String nearestCorner(Dimension oldOrig) {
		Rectangle osr = m_wcRealArea;
		Rectangle o = new Rectangle(oldOrig);
		// Each corner of the old frame is paired with the matching corner of the webcam area; the
		// smallest distance wins.
		SortedMap<Double, String> m = new TreeMap<Double, String>();
		// Equal distances share one TreeMap key, so a later put replaces an earlier one, and ties
		// go to the corner put last in NW, NE, SW, SE order.
		m.put(new java.awt.Point(o.x, o.y).distance(osr.x, osr.y), "NW");
		m.put(
				new java.awt.Point(o.x + o.width, o.y).distance(osr.x
						+ osr.width, osr.y), "NE");
		m.put(new java.awt.Point(o.x, o.y + o.height).distance(osr.x,
				osr.y + osr.height), "SW");
		m.put(new java.awt.Point(o.x + o.width, o.y + o.height)
				.distance(osr.x + osr.width, osr.y + osr.height), "SE");

		return m.get(m.firstKey());
	}

	private void adjustForCorner(String corner, Dimension newSize, Dimension oldSize) {
		// Negative deltas when the frame shrinks move the area up or left along the edges it is
		// anchored to.
		int dx = newSize.width - oldSize.width;
		int dy = newSize.height - oldSize.height;

		// An NW anchor keeps the position and relies only on the trimming below.
		if (corner.equals("NW")) {
			// Shrink in place
		} else if (corner.equals("NE")) {
			m_wcRealArea.x += dx;
		} else if (corner.equals("SW")) {
			m_wcRealArea.y += dy;
		} else {
			m_wcRealArea.x += dx;
			m_wcRealArea.y += dy;
		}

		// Any overhang left after the move is trimmed from the width or height, not by moving the
		// area.
		if (m_wcRealArea.x + m_wcRealArea.width > newSize.width) {
			m_wcRealArea.width = newSize.width - m_wcRealArea.x;
		}

		if (m_wcRealArea.y + m_wcRealArea.height > newSize.height) {
			m_wcRealArea.height = newSize.height
					- m_wcRealArea.y;
		}
	}
}
