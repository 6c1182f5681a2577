/*
 * Shows screen frames in a Swing panel, with an optional webcam picture and a drawn cursor on top.
 * setSourceImage centers each screen image in m_image, shrinking it when it does not fit, and
 * records m_scale and the m_scaleX/m_scaleY offsets. setFrame scales webcam frames into m_wcArea,
 * and setCapturedMouse stores the cursor. redraw composes these into the m_offScreen buffer: all
 * of it when m_needsFullDraw is set, otherwise only under the last cursor. paint copies that
 * buffer out after an optional decorator, and a webcam area set before any screen image waits
 * until the first one gives a scale.
 */
package com.lorromex;

import com.lorromex.common.ImageLoader;
import com.lorromex.common.Logger;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class PlayImageContainer extends JPanel {
	/**
	 * The screen image letterboxed to the panel size; null until setSourceImage runs with a sized
	 * panel, and redraw does nothing while it is null.
	 */
	public BufferedImage m_image;
	protected BufferedImage m_backgroundImage;
	/**
	 * Size of the last source screen image in source pixels; set even when the panel has no size
	 * yet.
	 */
	public Dimension m_origSize;

	protected BufferedImage m_imageFullSizeWC;
	/**
	 * The webcam frame scaled to m_wcArea's size and drawn at m_wcArea's location; null hides the
	 * webcam.
	 */
	protected BufferedImage m_imageWC;
	/**
	 * A webcam area in source pixels, held until the first screen image gives a scale and offsets
	 * to map it.
	 */
	protected Rectangle m_wcAreaWaiting = null;
	protected Rectangle m_wcArea = null;
	protected Rectangle m_wcLastDrawArea = null;
	protected BufferedImage m_imageWCDropShadow;
	/**
	 * Scale, offsets and source size in effect when m_wcArea was set, so the area can be mapped
	 * back to source pixels after any of them change.
	 */
	protected float m_wcAreaSetScale;
	protected int m_wcAreaSetScaleX, m_wcAreaSetScaleY;
	protected int m_wcMaxWidth = 0;
	protected int m_wcAreaSetImgW, m_wcAreaSetImgH;
	protected long m_lastFramePos;

	protected TimedData m_capturedMouse;
	protected BufferedImage m_offScreen;
	protected MiniDrawRenderer m_drawMouse;
	protected boolean m_showWebCam = true;

	public float m_scale = 1.0f;
	public int m_scaleX, m_scaleY;
	/**
	 * Set by a new screen image or a cleared webcam; tells redraw to repaint the whole buffer
	 * instead of only the last cursor's area.
	 */
	protected boolean m_needsFullDraw;
	/**
	 * The scaled cursor last drawn; its cursor and click bounds are the areas a partial redraw
	 * restores.
	 */
	private TimedData m_lastDrawnMouse;
	private Object m_renderHint = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
	private boolean m_paused;
	/**
	 * True once redraw has written the buffer since the last paint; paint passes its negation to
	 * the decorator and then clears it.
	 */
	private boolean m_updatedOffScreen;
	private ImageScaler m_resizer;

	WebCamAreaListener m_webCamAreaListener;

	private PaintListener m_listener;

	ImageListener m_resizeListener;

	private ImageDecorator m_decorator;

	public PlayImageContainer() {
		m_drawMouse = new MiniDrawRenderer();

		ContainerMouseListener listener = new ContainerMouseListener(this);
		addMouseListener(listener);
		addMouseMotionListener(listener);

		addComponentListener(new ComponentResizeListener(this));
	}

	public BufferedImage getImage() {
		return m_image;
	}

	public void scheduleRepaint() {
		EventQueue.invokeLater(new RepaintTask(this));
	}

	public void setResizer(ImageScaler resizer) {
		m_resizer = resizer;
	}

	public void setDecorator(ImageDecorator decorator) {
		m_decorator = decorator;
	}

	public void setWcMaxWidth(int wcMaxWidth) {
		m_wcMaxWidth = wcMaxWidth;
	}

	/**
	 * With no screen image yet there is no scale, so the area waits and setSourceImage applies it
	 * later.
	 */
	public void setWebCamArea(Rectangle rect) {
		if (m_image == null) {
			m_wcAreaWaiting = rect;
			return;
		}

		// Maps source pixels to panel pixels, e.g. x 100 at scale 0.5 with offset 40 gives 90; the
		// size is only scaled.
		m_wcArea = new Rectangle();
		m_wcArea.x = (int) (rect.x * m_scale) + m_scaleX;
		m_wcArea.y = (int) (rect.y * m_scale) + m_scaleY;
		m_wcArea.width = (int) (rect.width * m_scale);
		m_wcArea.height = (int) (rect.height * m_scale);

		m_wcAreaSetScale = m_scale;
		m_wcAreaSetScaleX = m_scaleX;
		m_wcAreaSetScaleY = m_scaleY;
		m_wcAreaSetImgH = m_origSize.height;
		m_wcAreaSetImgW = m_origSize.width;
		// Clearing the shadow makes redraw rebuild it for the new webcam size.
		m_imageWCDropShadow = null;
	}

	public void setWebCamAreaListener(WebCamAreaListener listener) {
		m_webCamAreaListener = listener;
	}

	public void setResizeListener(ImageListener listener) {
		m_resizeListener = listener;
	}

	public void setClicksVisible(boolean setShowClicks) {
		m_drawMouse.setShowClicks(setShowClicks);
	}

	public void setHaloVisible(boolean showOps) {
		m_drawMouse.setShowHalo(showOps);
	}

	public void setMouseVisible(boolean showTrackingMouse) {
		m_drawMouse.setShowMouse(showTrackingMouse);
	}

	/** Takes a player's screen frames: each one becomes the shown image. */
	public FrameConsumer getFrameConsumer() {
		return new ContainerFrameListener(this);
	}

	/** Takes a player's cursor frames: each one becomes the captured mouse. */
	public FrameConsumer getCanvas() {
		return new FrameConsumer() {
			public void onFrame(MediaFrame frame) {
				setCapturedMouse(frame);
			}
		};
	}

	/** Takes a player's webcam frames: each one becomes the web cam image. */
	public FrameConsumer getWebcamTarget() {
		return new FrameConsumer() {
			public void onFrame(MediaFrame frame) {
				setFrame(frame);
			}
		};
	}

	public MiniDrawRenderer getDrawMouse() {
		return m_drawMouse;
	}

	/** The editors' consumer of a player's screen frames. */
	public View getWebCamAreaProvider() {
		return getView();
	}

	/**
	 * The editors' cursor consumer: a TimedValue goes through setCapturedMouse(TimedValue), which
	 * the editors' containers override.
	 */
	public FrameConsumer getWebCamAreaSizer() {
		return new FrameConsumer() {
			public void onFrame(MediaFrame frame) {
				if (frame instanceof TimedValue)
					setCapturedMouse((TimedValue) frame);
				else
					setCapturedMouse((TimedData) frame);
			}
		};
	}

	/** The document view's consumers: screen frames into a view, cursor frames as the mouse. */
	public View getView() {
		return new View();
	}

	public FrameConsumer getViewSize() {
		return getWebCamAreaSizer();
	}

	/** Shows a player's screen frames; its zoom is the part of the source shown, all of it. */
	public class View implements FrameConsumer {
		public void onFrame(MediaFrame frame) {
			showFrame(frame);
		}

		/** The editors' name for showing one frame again. */
		public void setFrame(TimedValue frame) {
			showFrame(frame);
		}

		/** The shown area in source pixels, or null before the first frame. */
		public Rectangle getZoom() {
			return m_origSize == null ? null : new Rectangle(m_origSize);
		}
	}

	/** Redraws and repaints the current frame, then tells done. */
	public void refresh(Finishable done) {
		redrawOffScreen();
		repaint();
		done.finish();
	}

	/** Shows or hides the cursor together with its clicks and highlight. */
	public void setDrawMouse(boolean enabled) {
		m_drawMouse.setShowMouse(enabled);
		m_drawMouse.setShowClicks(enabled);
		m_drawMouse.setShowHighlight(enabled);
	}

	/** A mouse state the editor adds while it maps mouse events: it is shown as the mouse. */
	public void addMouse(CapturedMouse mouse) {
		setCapturedMouse(mouse);
	}

	public void setShowWebCam(boolean showWebCam) {
		m_showWebCam = showWebCam;
	}

	public void setPaused(boolean paused) {
		m_paused = paused;
		redrawOffScreen();
		// Paints at once through getGraphics; paint returns early if the panel has no graphics
		// yet.
		paint(getGraphics());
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

	public ComponentHandler createMouseHandler() {
		return new MouseHandler(this);
	}

	public ComponentHandler createWebCamHandler() {
		return new WebCamHandler(this);
	}

	public ComponentHandler createResizeHandler() {
		return new ResizeHandler(this);
	}

	public long getLastFramePos() {
		return m_lastFramePos;
	}

	/**
	 * A null frame or null data removes the webcam and forces a full redraw, so its old pixels and
	 * shadow disappear.
	 */
	public void setFrame(TimedData frame) {
		try {
			if (frame == null || frame.getData() == null) {
				m_imageFullSizeWC = null;
				m_imageWC = null;

				m_needsFullDraw = true;
				redrawOffScreen();
				Graphics g = getGraphics();
				paint(g);
				if (g != null) g.dispose();
				return;
			}

			m_imageFullSizeWC = (BufferedImage) frame.getData();

			// While an area is waiting, the frame is only stored; setSourceImage feeds it back
			// once the area is mapped.
			if (m_wcAreaWaiting != null)
				return;

			// If the scale changed since the area was set, the area is moved into the new scale:
			// e.g. x 90 set at scale 0.5 with offset 40 is 100 source pixels, which at scale 0.25
			// with offset 60 gives 85.
			if (m_wcAreaSetScale != m_scale) {
				m_wcArea.x = (int) ((m_wcArea.x - m_wcAreaSetScaleX) / m_wcAreaSetScale * m_scale) + m_scaleX;
				m_wcArea.y = (int) ((m_wcArea.y - m_wcAreaSetScaleY) / m_wcAreaSetScale * m_scale) + m_scaleY;
				m_wcArea.width = (int) (m_wcArea.width / m_wcAreaSetScale * m_scale);
				m_wcArea.height = (int) (m_wcArea.height / m_wcAreaSetScale * m_scale);

				m_wcAreaSetScale = m_scale;
				m_wcAreaSetScaleX = m_scaleX;
				m_wcAreaSetScaleY = m_scaleY;
			}

			// Scaled once per frame to the area size, so redraw can draw it without scaling.
			m_imageWC = PngEncoder.scaleImage(m_imageFullSizeWC, m_wcArea.getSize(), false, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			redrawOffScreen();
		} catch (Exception e) {
			Logger.logException(e);
			return;
		}
		Graphics g = getGraphics();
		paint(g);
		if (g != null) g.dispose();
	}

	public void setFrameWithPosition(TimedData frame) {
		try {
			// Stores the frame's position for getLastFramePos before showing its image; data that
			// is not a BufferedImage throws and is only logged.
			m_lastFramePos = frame.getPosition();
			setCapturedFrame((BufferedImage) frame.getData());
			redrawOffScreen();
		} catch (Exception e) {
			Logger.logException(e);
			return;
		}
		Graphics g = getGraphics();
		paint(g);
		if (g != null) g.dispose();
	}

	/** The recorder's names of setFrameWithPosition: the frame becomes the screen image. */
	public void showFrame(MediaFrame frame) {
		setFrameWithPosition(frame);
	}

	public void show(MediaFrame frame) {
		setFrameWithPosition(frame);
	}

	/** Redraws the off-screen image from the current screen image, web cam and mouse. */
	public void refresh() {
		redrawOffScreen();
	}

	/** A screen frame's image; the editors' zoom container reshapes it before it is shown. */
	public synchronized void setCapturedFrame(BufferedImage image) {
		setImage(image);
	}

	/** Letterboxes the image; the editors' containers draw their messages over it after. */
	protected synchronized void setImage(BufferedImage image) {
		setSourceImage(image);
	}

	/** The editors' form: a mouse state stamped with its time. */
	public void setCapturedMouse(TimedValue<MouseState> mouse) {
		setCapturedMouse((TimedData) mouse);
	}

	public void setCapturedMouse(TimedData frame) {
		try {
			m_capturedMouse = frame;
			redrawOffScreen();
		} catch (Exception e) {
			Logger.logException(e);
			return;
		}
		Graphics g = getGraphics();
		paint(g);
		if (g != null) g.dispose();
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		if (g == null)
			return;

		// The buffer is rebuilt when it is missing or when the panel size no longer matches it.
		if (m_offScreen == null || m_offScreen.getWidth(null) != getWidth() || m_offScreen.getHeight(null) != getHeight()) {
			redrawOffScreen();
		}

		if (m_decorator != null) {
			try {
				// The decorator draws straight onto the buffer and is told whether the buffer is
				// unchanged since the last paint; its failures are logged, so the frame is still
				// drawn.
				m_decorator.decorate(m_offScreen, !m_updatedOffScreen);
			} catch (Exception e) {
				Logger.logException("Failed to decorate the PIC.", e);
			}
		}

		g.drawImage(m_offScreen, 0, 0, null);
		if (m_borderColor != null) {
			g.setColor(m_borderColor);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		m_updatedOffScreen = false;
	}

	private Color m_borderColor;

	public void setBorderColor(Color c) {
		m_borderColor = c;
	}

	public synchronized void setSourceImage(BufferedImage image) {
		if (image == null)
			return;

		m_origSize = new Dimension(image.getWidth(), image.getHeight());

		if (getWidth() <= 0 || getHeight() <= 0)
			return;

		if (m_image == null) {
			m_image = (BufferedImage) createImage(getWidth(), getHeight());
		}

		if (m_image == null) {
			Logger.logError("Failed to create image!");
			return;
		}

		float ratio = image.getWidth() * 1.0f / image.getHeight();

		m_scale = 1.0f;
		float scaleWidth = getWidth() * 1.0f / image.getWidth();
		float scaleHeight = getHeight() * 1.0f / image.getHeight();

		int setWidth, setHeight;
		// Images are only shrunk, never enlarged: if either axis does not fit, the smaller ratio
		// is used for both; otherwise the image keeps its size.
		if (scaleHeight < 1 || scaleWidth < 1) {
			if ((int) (scaleHeight * 1000) < (int) (scaleWidth * 1000)) //using the 1000 to just make compare nice
			{
				setWidth = (int) (image.getWidth() * scaleHeight);
				setHeight = (int) (setWidth / ratio);
				if (setHeight == m_image.getHeight(null) - 1)
					setHeight = m_image.getHeight(null);
				m_scale = scaleHeight;
			} else {
				// Example: 1600x900 into 800x600 gives a width ratio of 0.5 and a height ratio of
				// 0.667, so this branch runs: height 450, width 450 × 1.778 = 800. A result one
				// pixel short of the panel, such as 799, is snapped to 800 below.
				setHeight = (int) (image.getHeight() * scaleWidth);
				setWidth = (int) (setHeight * ratio);
				if (setWidth == m_image.getWidth(null) - 1)
					setWidth = m_image.getWidth(null);
				m_scale = scaleWidth;
			}
		} else {
			setWidth = image.getWidth();
			setHeight = image.getHeight();
		}

		// The remaining space is split evenly as letterbox offsets; in the example above x is 0
		// and y is (600 - 450) / 2 = 75.
		int x = (getWidth() - setWidth) / 2;
		int y = (getHeight() - setHeight) / 2;

		Graphics2D g = (Graphics2D) m_image.getGraphics();

		// The background is cached and reused while its size matches m_image; otherwise a dark
		// gray fill with faint diagonal lines every 10 pixels is drawn and copied as the new
		// cache.
		if (m_backgroundImage != null && m_backgroundImage.getWidth() == m_image.getWidth() && m_backgroundImage.getHeight() == m_image.getHeight()) {
			g.drawImage(m_backgroundImage, 0, 0, null);
		} else {
			g.setColor(Color.GRAY.darker());
			g.fillRect(0, 0, m_image.getWidth(null), m_image.getHeight(null));

			Composite c = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
			g.setColor(Color.BLACK);
			// Each line runs from (i, 0) to (0, i); going up to width plus height covers the whole
			// rectangle.
			for (int i = 10; i < m_image.getWidth() + m_image.getHeight(); i += 10) {
				g.drawLine(i, 0, 0, i);
			}
			g.setComposite(c);
			m_backgroundImage = ImageLoader.copy(m_image);
		}

		if (m_resizer != null) {
			image = m_resizer.scale(image, setWidth, setHeight);
		}

		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, m_renderHint);
		if (setWidth == image.getWidth() && setHeight == image.getHeight())
			g.drawImage(image, x, y, null);
		else
			g.drawImage(image, x, y, setWidth, setHeight, null);
		g.dispose();
		m_scaleX = x;
		m_scaleY = y;
		m_needsFullDraw = true;

		// Now that a scale exists, the waiting area is mapped and the stored webcam frame is run
		// through setFrame again.
		if (m_wcAreaWaiting != null) {
			setWebCamArea(m_wcAreaWaiting);
			m_wcAreaWaiting = null;
			setFrame(new ImageFrame(m_imageFullSizeWC, 0));
		}

		// When the scale or the source width changed since the area was set, the area is taken
		// back to source pixels, scaled by new width over old width, and set again. E.g. x 90 at
		// scale 0.5 with offset 40 is 100, and a source going from 1600 to 800 wide makes it 50.
		if (m_imageFullSizeWC != null && (m_wcAreaSetScale != m_scale || m_wcAreaSetImgW != m_origSize.width) && m_wcArea != null) {
			Rectangle newWC = new Rectangle();
			newWC.x = (int) ((m_wcArea.x - m_wcAreaSetScaleX) / m_wcAreaSetScale);
			newWC.y = (int) ((m_wcArea.y - m_wcAreaSetScaleY) / m_wcAreaSetScale);
			newWC.width = (int) (m_wcArea.width / m_wcAreaSetScale);
			newWC.height = (int) (m_wcArea.height / m_wcAreaSetScale);

			float defaultSizeDiff = (m_origSize.width * 1f) / m_wcAreaSetImgW;
			newWC.x = (int) (newWC.x * defaultSizeDiff);
			newWC.y = (int) (newWC.y * defaultSizeDiff);
			newWC.width = (int) (newWC.width * defaultSizeDiff);
			newWC.height = (int) (newWC.height * defaultSizeDiff);

			// An area wider than the full-size webcam frame is reduced to that frame's size.
			if (newWC.width > m_imageFullSizeWC.getWidth()) {
				newWC.width = m_imageFullSizeWC.getWidth();
				newWC.height = m_imageFullSizeWC.getHeight();
			}

			// An area past the right or bottom edge is moved back inside with a 10-pixel margin.
			if (newWC.x + newWC.width > m_origSize.width || newWC.y + newWC.height > m_origSize.height) {
				if (newWC.x + newWC.width > m_origSize.width)
					newWC.x = m_origSize.width - newWC.width - 10;
				if (newWC.y + newWC.height > m_origSize.height)
					newWC.y = m_origSize.height - newWC.height - 10;
			}

			// The listener is called without a null check, so one must be set before this path
			// runs; it receives the area in source pixels.
			m_webCamAreaListener.webCamAreaChanged(newWC);
			setWebCamArea(newWC);
			setFrame(new ImageFrame(m_imageFullSizeWC, 0));
		}
	}

	protected void redrawOffScreen() {
		redraw();
	}

	/**
	 * Composes the off-screen buffer: screen image and paint listener, then the webcam with its
	 * shadow and resize handle, then the cursor. Without m_image or a sized panel it does nothing.
	 */
	protected synchronized void redraw() {
		if (m_image == null)
			return;
		if (getWidth() <= 0 || getHeight() <= 0)
			return;

		if (m_offScreen == null || m_offScreen.getWidth(null) != getWidth() || m_offScreen.getHeight(null) != getHeight())
			m_offScreen = (BufferedImage) createImage(getWidth(), getHeight());
		if (m_offScreen == null)
			return;
		m_updatedOffScreen = true;

		Graphics2D g = (Graphics2D) m_offScreen.getGraphics();

		// A partial redraw restores only the last cursor's and clicks' bounds from m_image, offset
		// by the letterbox, then repaints the listener and the webcam shadow there, so the old
		// cursor is erased without touching the rest.
		if (!m_needsFullDraw) {
			if (m_lastDrawnMouse != null) {
				Rectangle oldCursorRect = m_drawMouse.getCursorBounds(m_lastDrawnMouse, 0);
				if (oldCursorRect != null) {
					g.setClip(oldCursorRect.x + m_scaleX, oldCursorRect.y + m_scaleY, oldCursorRect.width, oldCursorRect.height);
					g.drawImage(m_image, 0, 0, null);
					if (m_listener != null)
						m_listener.onPaint(g);
					drawShadowInClip(g);
				}

				Rectangle drawClickRect = m_drawMouse.getClickBounds(m_lastDrawnMouse);
				if (drawClickRect != null) {
					g.setClip(drawClickRect.x + m_scaleX, drawClickRect.y + m_scaleY, drawClickRect.width, drawClickRect.height);
					g.drawImage(m_image, 0, 0, null);
					if (m_listener != null)
						m_listener.onPaint(g);
					drawShadowInClip(g);
				}
			}
		} else {
			g.drawImage(m_image, 0, 0, null);
			if (m_listener != null)
				m_listener.onPaint(g);
		}

		// Everything after this is clipped to the displayed image, so the webcam and cursor never
		// spill onto the letterbox bars.
		g.setClip(m_scaleX, m_scaleY, (int) (m_origSize.width * m_scale), (int) (m_origSize.height * m_scale));

		if (m_showWebCam && m_imageWC != null) {
			if (m_imageWCDropShadow == null)
				m_imageWCDropShadow = ImageLoader.createDropShadow(m_imageWC, 10);

			// On partial redraws the earlier shadow is still in the buffer, restored under the cursor
			// above, so it is drawn only on a full or first draw.
			if (m_needsFullDraw || m_wcLastDrawArea == null) {
				Point invalidate = ImageLoader.shadowOffset(m_wcArea.getLocation(), 10);
				g.drawImage(m_imageWCDropShadow, invalidate.x, invalidate.y, null);
			}

			// The webcam is drawn on every redraw, since a partial restore from m_image may have
			// erased part of it.
			g.drawImage(m_imageWC, m_wcArea.x, m_wcArea.y, null);
			m_wcLastDrawArea = m_wcArea;

			// resize handle in the web cam's bottom right corner
			if (m_paused || getCursor().getType() != Cursor.DEFAULT_CURSOR) {
				g.setColor(Color.RED);
				g.fillPolygon(new int[] { m_wcArea.x + m_wcArea.width, m_wcArea.x + m_wcArea.width, m_wcArea.x + m_wcArea.width - 20 }, new int[] {
				    m_wcArea.y + m_wcArea.height - 20, m_wcArea.y + m_wcArea.height, m_wcArea.y + m_wcArea.height }, 3);
			}
		}

		if (m_capturedMouse != null) {
			// The cursor is drawn in image coordinates: the graphics is shifted by the offsets and
			// the mouse data scaled by m_scale.
			g.translate(m_scaleX, m_scaleY);
			Object data = m_capturedMouse.getData();
			// Mouse data must be a MouseState or a CapturedMouseEvent; any other type fails the
			// cast.
			TimedData translated = m_capturedMouse.copyWith(data instanceof MouseState ? ((MouseState) data).scaleBy(m_scale) : ((CapturedMouseEvent) data).scale(m_scale), m_capturedMouse.getPosition());
			// The scaled copy is kept so the next partial redraw knows what to erase.
			m_lastDrawnMouse = translated;
			m_drawMouse.draw(g, translated);
		}

		m_needsFullDraw = false;
		g.dispose();
	}

	/**
	 * Redraws the webcam shadow inside the current clip, narrowed to the displayed image, because
	 * restoring m_image there would have erased it.
	 */
	private void drawShadowInClip(Graphics2D g) {
		if (!m_showWebCam || m_imageWC == null || m_imageWCDropShadow == null || m_wcLastDrawArea == null)
			return;
		g.clipRect(m_scaleX, m_scaleY, (int) (m_origSize.width * m_scale), (int) (m_origSize.height * m_scale));
		Point invalidate = ImageLoader.shadowOffset(m_wcArea.getLocation(), 10);
		g.drawImage(m_imageWCDropShadow, invalidate.x, invalidate.y, null);
	}

}
