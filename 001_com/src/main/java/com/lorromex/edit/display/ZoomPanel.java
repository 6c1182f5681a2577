/*
 * Draws the full image shrunk into a thumbnail window. The zoomed region stays bright, the rest is
 * dimmed, and resize handles are drawn around the region inside a margin. The region is kept in
 * full-image coordinates and scaled down for painting. dragZoomRect scales thumbnail drags back
 * up, clamps them to the image and reports them to the zoom listener, which must be set before any
 * drag. paintComponent rebuilds the handle map that updateCursor reads, so cursor lookups use the
 * last painted layout.
 */
package com.lorromex.edit.display;

import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.modify.ZoomInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings({"serial", "unchecked"})
public class ZoomPanel extends JPanel
{
	private static final Composite DIM_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	private static final Composite OUTLINE_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);

	private BufferedImage m_image;
	ZoomInfo m_zoomInfo;
	Rectangle m_zoom;
	private int m_margin;
	private BufferedImage m_resizer;
	private Dimension m_resizeHandleSize = new Dimension();
	Map<Rectangle, ResizeHandle> m_rectToResizeCorner = new HashMap<Rectangle, ResizeHandle>();
	int m_zoomWindowWidth;
	int m_zoomWindowHeight;

	ZoomListener m_zoomListener;


	public ZoomPanel(BufferedImage image, ZoomInfo zoomInfo, Rectangle zoom, Dimension zoomWindowSize, BufferedImage resizer)
	{
		setOpaque(false);

		m_image = image;
		m_zoomInfo = zoomInfo;
		m_zoom = new Rectangle(zoom);
		m_resizer = resizer;
		m_resizeHandleSize.width = m_resizer.getWidth();
		m_resizeHandleSize.height = m_resizer.getHeight();
		// The margin is half the handle width plus one pixel; for example, a 9-pixel handle gives
		// a margin of 5 on every side.
		m_margin = m_resizeHandleSize.width / 2 + 1;
		setZoomWindowSize(zoomWindowSize);

		ZoomDragHandler dragHandler = new ZoomDragHandler(this);
		addMouseMotionListener(dragHandler);
		addMouseListener(dragHandler);

		setFocusable(true);
		addFocusListener(new ZoomFocusHandler(this));
		addKeyListener(new ZoomKeyHandler(this));
	}

	final Rectangle dragZoomRect(int moveX, int moveY, boolean completed, Rectangle zoom, InputEvent e)
	{
		Rectangle moved = new Rectangle(zoom);

		// Converts a thumbnail-pixel move into full-image units. For example, 10 px on a 200-wide
		// window over a 2000-wide image gives 100. The result is subtracted, so a positive move
		// shifts the region left or up.
		int scaledX = (moveX * m_zoomInfo.fullSize.width) / m_zoomWindowWidth;
		int scaledY = (moveY * m_zoomInfo.fullSize.height) / m_zoomWindowHeight;
		moved.x -= scaledX;
		moved.y -= scaledY;

		// Keeps the region inside the full image. If the region is larger than the image, the
		// later upper clamp wins and leaves a negative origin.
		if (moved.x < 0) moved.x = 0;
		if (moved.y < 0) moved.y = 0;
		if (moved.x > m_zoomInfo.fullSize.width - moved.width) moved.x = m_zoomInfo.fullSize.width - moved.width;
		if (moved.y > m_zoomInfo.fullSize.height - moved.height) moved.y = m_zoomInfo.fullSize.height - moved.height;
		
		// re-take focus after the drag
		if (isFocusOwner())
		{
			SwingUtilities.invokeLater(new ZoomFocusRequester(this));
		}
		
		m_zoom = moved;
		// The completed flag is passed on so the listener can tell a drag in progress from its
		// end.
		m_zoomListener.onZoomChanged(m_zoom, completed);
		repaint();
		e.consume();

		// Returns a copy, so callers cannot alter the stored region.
		return new Rectangle(moved);
	}

	public void setZoomWindowSize(Dimension zoomWindowSize)
	{
		// Adds the margin on both sides; for example, a 200x150 window with margin 5 prefers
		// 210x160.
		setPreferredSize(new Dimension(zoomWindowSize.width + 2*m_margin, zoomWindowSize.height + 2*m_margin));

		m_zoomWindowWidth = zoomWindowSize.width;
		m_zoomWindowHeight = zoomWindowSize.height;
	}

	public void setZoomListener(ZoomListener listener)
	{
		m_zoomListener = listener;
	}

	public void setZoom(Rectangle zoom)
	{
		m_zoom = zoom;
	}

	public void setZoomInfo(ZoomInfo info)
	{
		m_zoomInfo = info;
	}
	
	public void setImage(BufferedImage image)
	{
		m_image = image;
		repaint();
	}

	@Override
	public void paintComponent(Graphics graphics)
	{
		Graphics2D g = ((Graphics2D)graphics);
		Composite prev = g.getComposite();
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// clear the zoom panel with a transparent rectangle
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setComposite(prev);

		// calc the scaled zoom rectangle
		int x = (m_zoom.x * m_zoomWindowWidth) / m_zoomInfo.fullSize.width;
		// Maps the region from full-image to thumbnail pixels, multiplying before dividing. For
		// example, x 500 on a 2000-wide image shown 200 wide gives 50.
		int y = (m_zoom.y * m_zoomWindowHeight) / m_zoomInfo.fullSize.height;
		int w = (m_zoomWindowWidth * m_zoom.width) / m_zoomInfo.fullSize.width;
		int h = (m_zoomWindowHeight * m_zoom.height) / m_zoomInfo.fullSize.height;
		
		// compute where the resize handles go
		m_rectToResizeCorner.clear();
		// Handle rectangles are offset by the margin, which puts them in the panel coordinates
		// that updateCursor tests against.
		m_rectToResizeCorner.putAll(ResizeService.getAllHandles(new Rectangle(x + m_margin, y + m_margin, w, h), m_resizeHandleSize));

		// draw the shrunk down image
		g.drawImage(m_image, m_margin, m_margin, getWidth() - 2*m_margin, getHeight() - 2*m_margin, null);

		g.setColor(Color.BLACK);
		g.setComposite(DIM_COMPOSITE);

		// Dims four strips at half opacity: full width above, left of the region, right of it, and
		// full width below, leaving the region bright.
		g.fillRect(m_margin, m_margin, m_zoomWindowWidth, y);
		g.fillRect(m_margin, m_margin + y, x, h);
		g.fillRect(m_margin + x + w, m_margin + y, m_zoomWindowWidth - (x + w), h);
		g.fillRect(m_margin, m_margin + y + h, m_zoomWindowWidth, m_zoomWindowHeight - (y + h));

		g.setComposite(prev);
		
		g.setColor(Color.WHITE);
		g.setComposite(OUTLINE_COMPOSITE);
		// The outline sits one pixel outside the region on every side.
		g.drawRect(m_margin + x - 1, m_margin + y - 1, w + 1, h + 1); // outside
		g.setComposite(prev);

		for (Map.Entry<Rectangle, ResizeHandle> corner : m_rectToResizeCorner.entrySet())
		{
			g.drawImage(m_resizer, corner.getKey().x, corner.getKey().y, null);
		}
		
		if (isFocusOwner())
		{
			g.setColor(HtmlPaneButtons.focusColor);
			g.setStroke(new BasicStroke(2.0f));
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	}

	void updateCursor(Point location)
	{
		Cursor cursor = null;

		// When handles overlap, the last matching entry in map iteration order wins.
		for (Map.Entry<Rectangle, ResizeHandle> corner : m_rectToResizeCorner.entrySet())
		{
			if (corner.getKey().contains(location))
			{
				cursor = corner.getValue().getCursor();
			}
		}

		if (cursor == null)
		{
			// Away from the handles, the area inside the margin gets a move cursor and the margin
			// gets the default one.
			if (location.x >= m_margin
				&& location.y >= m_margin
				&& location.x < (getWidth() - m_margin)
				&& location.y < (getHeight() - m_margin))
			{
				cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
			}
			else
			{
				cursor = Cursor.getDefaultCursor();
			}
		}

		// The cursor is only replaced when its type differs, which avoids redundant setCursor
		// calls.
		if (getCursor().getType() != cursor.getType())
		{
			setCursor(cursor);
		}
	}
}
