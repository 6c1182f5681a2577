package com.lorromex.common;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel for a scroll pane that can follow the viewport's width or height (FIT), grow to it
 * when smaller (STRETCH) or keep its own size (NONE).
 */
@SuppressWarnings("serial")
public class ScrollablePanel extends JPanel implements Scrollable
{
	public enum ScrollableSizeHint
	{
		NONE,
		FIT,
		STRETCH,
	}

	private ScrollableSizeHint scrollableWidth = ScrollableSizeHint.NONE;
	private ScrollableSizeHint scrollableHeight = ScrollableSizeHint.NONE;

	public ScrollablePanel()
	{
	}

	public ScrollablePanel(LayoutManager layout)
	{
		super(layout);
	}

	public void setScrollableWidth(ScrollableSizeHint hint)
	{
		scrollableWidth = hint;
		revalidate();
	}

	public void setScrollableHeight(ScrollableSizeHint hint)
	{
		scrollableHeight = hint;
		revalidate();
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	/** A tenth of the visible part, at least one pixel. */
	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction)
	{
		return Math.max(1, (orientation == SwingConstants.HORIZONTAL ? visible.width : visible.height) / 10);
	}

	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction)
	{
		return orientation == SwingConstants.HORIZONTAL ? visible.width : visible.height;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		return tracks(scrollableWidth, getPreferredSize().width, true);
	}

	public boolean getScrollableTracksViewportHeight()
	{
		return tracks(scrollableHeight, getPreferredSize().height, false);
	}

	private boolean tracks(ScrollableSizeHint hint, int preferred, boolean width)
	{
		if (hint == ScrollableSizeHint.FIT)
			return true;
		if (hint == ScrollableSizeHint.STRETCH && getParent() instanceof JViewport)
			return (width ? getParent().getWidth() : getParent().getHeight()) > preferred;
		return false;
	}
}
