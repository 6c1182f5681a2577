/*
 * Shows video frames in a Swing panel, scaled to fit with optional minimum side margins, using two
 * offscreen buffers. showFrame takes a timed frame and calls renderImage, which scales it into the
 * back buffer and then flips the index, so paint draws the newest complete frame at the fitted
 * offset. The repaint is then requested on the event dispatch thread, either directly or through a
 * queued task. When AppConstants.debug is on, frame timing is tracked and a small rate overlay is
 * drawn into the buffer. Subclasses can hook onFrameShown, which runs after each rendered frame.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.RollingAverage;
import com.lorromex.common.ScaledPosition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class JPlayImageContainer extends JPanel {
	/**
	 * Double buffer: paint draws the entry at m_useOffscreenIndex, and renderImage writes the
	 * other entry and only then switches the index.
	 */
	private BufferedImage[] m_buffers = new BufferedImage[2];
	private int m_useOffscreenIndex;
	/**
	 * Time of the last shown frame, used in debug mode to get the gap to the next frame.
	 */
	protected long m_lastFramePos;
	private long m_lastReportTime;
	private long m_lastNumDrop;
	private long m_lastFrameDiffPos;
	private long m_lastFrameRealPos;
	private long m_lastFrameRealDiffPos;
	private RollingAverage m_lastFrameRealDiffAvg = new RollingAverage(3);

	public float m_scale = 1.0f;

    public ScaledPosition m_scaled;

	protected int m_scaleX;
	protected int m_scaleY;

	/**
	 * Minimum left/right and top/bottom margins enforced by fitToDimension; they stay zero unless
	 * a subclass sets them.
	 */
	protected int m_minSideX;
	protected int m_minSideY;

    /**
     * Created lazily for scaled copies and released whenever a back buffer is reallocated, so a
     * new one is made for the next resize.
     */
    Native.Resizer m_nativeResizer;

    protected ResizeListener m_resizeListener;

	public JPlayImageContainer() {
		addComponentListener(new ComponentResizeWatcher(this));
		addAncestorListener(new ContainerAncestorListener(this));
	}

	public void setResizeListener(ResizeListener listener) {
		m_resizeListener = listener;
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

	public Rectangle getScaledBounds() {
		return m_scaled == null ? new Rectangle() : new Rectangle(m_scaled.position);
	}

	/**
	 * getLocationOnScreen throws when the panel is not showing, so this only works on a displayed
	 * panel.
	 */
	public Rectangle getScreenBounds() {
		Rectangle rect = getScaledBounds();
		Point location = getLocationOnScreen();
		rect.x += location.x;
		rect.y += location.y;
		return rect;
	}

	public FrameConsumer createDrawer() {
		return new ContainerChunkForwarder(this);
	}

	public void showFrame(TimedValue image) {
		try {
			// Null frames and frames without an image are skipped with no repaint.
			if (image == null) {
				return;
			}
			if ((BufferedImage) image.getValue() == null) {
				return;
			}
			if (AppConstants.debug) {
				// The first frame gives 0, which keeps the overlay off until a second frame
				// arrives.
				m_lastFrameDiffPos = m_lastFramePos == 0 ? 0 : image.getTime() - m_lastFramePos;
                final long realLastPos = FrameSampler.getLastFrameDuration();
				if (realLastPos != m_lastFrameRealPos) {
					m_lastFrameRealDiffPos = m_lastFrameRealPos == 0 ? 0 : realLastPos - m_lastFrameRealPos;
					m_lastFrameRealPos = realLastPos;
				}
			}
			m_lastFramePos = image.getTime();
			renderImage((BufferedImage) image.getValue());
			onFrameShown();
		} catch (Exception e) {
			Logger3.logException(e);
			return;
		}
		// Swing repaint work is kept on the event dispatch thread; other threads queue it.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new ContainerRefreshTask(this));
		} else {
			repaintParent();
		}
	}

	/**
	 * Skips the default background clear and only asks the parent to repaint this area.
	 */
	@Override
	public void update(Graphics g) {
		repaintParent();
	}

	@Override
	public void paint(Graphics g) {
		if (g == null) {
			return;
		}
		BufferedImage bi = m_buffers[m_useOffscreenIndex];
		if (bi == null) {
			return;
		}
		// Drawn at the fitted offset, so the margins around the image are left unpainted here.
		g.drawImage(bi, getScaleX(), getScaleY(), null);
	}

	/**
	 * Synchronized so overlapping calls do not write the same back buffer.
	 */
	protected synchronized void renderImage(BufferedImage image) {
		if (image == null) {
			return;
		}
		// Nothing is fitted before the panel has a size.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		Dimension size = new Dimension(image.getWidth(), image.getHeight());
        ScaledPosition settings = fitToDimension(size);
        int scaledWidth = settings.position.width;
        int scaledHeight = settings.position.height;
        int scaleX = settings.position.x;
        int scaleY = settings.position.y;
        m_scaled = settings;
        m_scale = settings.scale;
        m_scaleX = scaleX;
        m_scaleY = scaleY;
		// Writes to the buffer that is not being painted.
		int useOffscreenIndex = m_useOffscreenIndex == 0 ? 1 : 0;
		BufferedImage buffer = m_buffers[useOffscreenIndex];
		// A buffer is kept while the fitted size stays the same; a stream of 1280x720 frames
		// fitted to 640x360 reuses one 640x360 buffer per side.
		if (buffer == null || buffer.getWidth() != scaledWidth
				|| buffer.getHeight() != scaledHeight) {
			buffer = m_buffers[useOffscreenIndex] = new BufferedImage(
                    scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB_PRE);
			if (m_nativeResizer != null) {
				m_nativeResizer.release();
				m_nativeResizer = null;
			}
		}
		if (buffer == null) {
			Logger3.logError("Failed to create image!");
			return;
		}
		// Equal sizes need no scaling, so the pixels are copied directly, destPixels.length
		// entries.
		if (scaledWidth == image.getWidth() && scaledHeight == image.getHeight()) {
			int[] sourcePixels = ImageUtils.getPixels(image);
			int[] destPixels = ImageUtils.getPixels(buffer);
			System.arraycopy(sourcePixels, 0, destPixels, 0, destPixels.length);
		} else {
			if (m_nativeResizer == null) {
                m_nativeResizer = Native.createResizer();
            }
            m_nativeResizer.resize(image, buffer);
		}

		// Set only in debug mode, so the overlay appears only then and from the second frame on.
		if (m_lastFrameDiffPos > 0) {
			Graphics2D g = (Graphics2D)buffer.getGraphics();
			// Rates come from millisecond gaps: a 40 ms gap gives 1000/40 = 25.
			int fr = (int) (1000/m_lastFrameDiffPos);
			int sfr = 0;
			if (m_lastFrameRealDiffPos != 0) {
				sfr = (int)(1000/m_lastFrameRealDiffPos);
			}
            // The d: value shows how far the frame count grew since the previous overlay.
            long cnt = SeekingFrameSequencer.getFrameCount();
            m_lastFrameRealDiffAvg.add(sfr);
            int vfr = (int) m_lastFrameRealDiffAvg.getAverage();

			g.setColor(Color.BLACK);
			g.fillRect(5,5, 100, 20);
			g.setColor(Color.WHITE);
			// Values below 10 get a leading zero to keep the text width steady.
			g.drawString("FPS: " + (fr < 10 ? "0" + fr : fr) + " v:" + (vfr < 10 ? "0" + vfr : vfr) + " d:" + (cnt - m_lastNumDrop), 10, 20);
			g.dispose();
            m_lastNumDrop = cnt;
		}

		// Flipping last means paint picks up the new buffer only after it is fully drawn.
		m_useOffscreenIndex = useOffscreenIndex;
    }

	/**
	 * Fits first into the whole panel; if a margin comes out below its minimum, fits again into
	 * the panel shrunk by twice that minimum and shifts the result by it. With m_minSideX 10 and a
	 * first fit at x = 0, adjustWidth is 10, the width shrinks by 0*2 + 10*2 = 20, and the refit
	 * is moved right by 10. An axis whose margin is already wide enough keeps its full size and
	 * gets no shift.
	 */
	public ScaledPosition fitToDimension(Dimension contentDimension) {
		ScaledPosition settings = ImageUtils.computeFitCore(
				contentDimension.width, contentDimension.height,
				getWidth(), getHeight(), true, false, false);
		if (settings.position.x < m_minSideX || settings.position.y < m_minSideY) {
			// Margins are below the minimum; fit again inside the area reduced by the minimum margins
			int adjustWidth = 0;
			int adjustHeight = 0;
			int xStart = 0;
			int yStart = 0;
			int containerWidth = getWidth();
			int containerHeight = getHeight();
			if (settings.position.x < m_minSideX) {
 				xStart = m_minSideX;
  				adjustWidth = m_minSideX-settings.position.x;
  				containerWidth -= settings.position.x*2 + adjustWidth*2;
			}
			if (settings.position.y < m_minSideY) {
 				yStart = m_minSideY;
  				adjustHeight = m_minSideY-settings.position.y;
  				containerHeight -= settings.position.y*2 + adjustHeight*2;
			}
			settings = ImageUtils.computeFitCore(contentDimension.width, contentDimension.height,
					containerWidth, containerHeight, true, false, false);
			// Shift by the minimum margins
			settings.position.x += xStart;
			settings.position.y += yStart;
		}
        return settings;
	}

    public void onResize() {}

	protected void onFrameShown() {}

	/**
	 * Repaints through the parent, using this panel's bounds in parent coordinates.
	 */
	void repaintParent() {
		Point pos = getLocation();
		Dimension size = getSize();
		getParent().repaint(pos.x, pos.y, size.width, size.height);
	}

}
