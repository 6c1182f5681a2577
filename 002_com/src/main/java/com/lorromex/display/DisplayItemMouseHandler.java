/*
 * Mouse handler for the player controls panel that finds the ButtonItem under the pointer through
 * the display service and tracks one hovered and one pressed item. Each visual change nulls the
 * panel's display buffer before repainting. A press fires the item's click, drags keep firing it
 * with the pointer clamped to the item, and a release invokes the item's action.
 */
package com.lorromex.display;

import com.lorromex.common.HtmlLinkBase;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

class DisplayItemMouseHandler extends HtmlLinkBase
{

	DisplayItemMouseHandler(PlayerControlsPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Time of the last invoked action, used to ignore releases within 100 ms of it; 0 means none
	 * yet.
	 */
	long lastReleaseTime = 0;

	public void mouseMoved(MouseEvent evt)
	{
		final ButtonItem itemNow = panel.m_displayService.findControlAt(evt.getPoint());

		// Still over the same item (or still over none).
		if (itemNow == hoveredItem)
		{
			if (hoveredItem != null)
			{
				hoveredItem.setLocation(clampToItem(hoveredItem, evt.getPoint()));
				
				// Moving within a disabled item only updates its location, with no repaint.
				if(hoveredItem.isEnabled())
				{
					panel.m_displayBuffer = null;
					panel.repaint();
				}
			}
			return;
		}

		// Change highlighted:
		if (hoveredItem != null)
		{
			hoveredItem.setHovered(false);
		}

		hoveredItem = itemNow;

		if (hoveredItem != null)
		{
			hoveredItem.setLocation(clampToItem(hoveredItem, evt.getPoint()));
			hoveredItem.setHovered(true);
		}

		panel.m_displayBuffer = null;
		panel.repaint();
	}

	public void mouseDragged(MouseEvent evt)
	{

		if (pressedItem != null && pressedItem.hasClickHandler())
		{
			Point loc = clampToItem(pressedItem, evt.getPoint());
			if (loc != null)
			{
				pressedItem.setLocation(loc);
				pressedItem.fireClick();
				panel.m_displayBuffer = null;
				// Paints synchronously through getGraphics rather than repaint, so each drag step
				// shows at once; the graphics is disposed in finally.
				Graphics g = panel.getGraphics();
				try
				{
					panel.paint(g);
				}
				finally
				{
					if (g != null)
					{
						g.dispose();
					}
				}
				// Set so that a release away from the item still invokes the pressed item's
				// action.
				panel.m_dragging = true;
			}
		}
	}

	public void mousePressed(MouseEvent evt)
	{

		final ButtonItem itemNow = panel.m_displayService.findControlAt(evt.getPoint());

		if (itemNow != null)
		{
			itemNow.setPressed(true);
			pressedItem = itemNow;
			pressedItem.setLocation(clampToItem(pressedItem, evt.getPoint()));
			pressedItem.fireClick();
			panel.m_displayBuffer = null;
			panel.repaint();
		}
	}

	public void mouseReleased(MouseEvent evt)
	{

		final ButtonItem itemNow = panel.m_displayService.findControlAt(evt.getPoint());

		// Acts only when released on the pressed item, or after a drag began; a release at 1050 ms
		// following one at 1000 ms is skipped by the 100 ms check.
		if ((itemNow != null && pressedItem == itemNow) || (panel.m_dragging && pressedItem != null))
		{
			// Debounce.
			if (lastReleaseTime == 0 || (System.currentTimeMillis() - lastReleaseTime) > 100)
			{
				pressedItem.setLocation(clampToItem(pressedItem, evt.getPoint()));
				pressedItem.invokeAction();
				lastReleaseTime = System.currentTimeMillis();
			}
		}

		panel.m_dragging = false;

		// Always clear click on release.
		if (pressedItem != null)
		{
			pressedItem.setPressed(false);
			pressedItem = null;
			panel.m_displayBuffer = null;
			panel.repaint();
		}
	}

	public void mouseExited(MouseEvent evt)
	{
		if (hoveredItem != null)
		{
			hoveredItem.setPressed(false);
			hoveredItem.setHovered(false);
			hoveredItem = null;
			panel.m_displayBuffer = null;
			panel.repaint();
		}
	}

	/**
	 * Moves the caller's Point into the item's screen bounds and returns it relative to the item's
	 * corner: item at (100,50) sized 40x20 turns (160,55) into (140,55) and returns (40,5).
	 * Returns null when the location or size is unavailable.
	 */
	private Point clampToItem(ButtonItem item, Point pt)
	{
		Point loc = panel.m_displayService.getControlScreenLocation(item);
		if (loc == null)
		{
			Log.info((Object) ("Failed to get location for item: " + item));
			return null;
		}

		Dimension size = item.getSize();
		if (size == null)
		{
			Log.info((Object) ("Failed to get size for item: " + item));
			return null;
		}

		// Clamp the point into the item's bounds, then make it item-relative.
		if (pt.x < loc.x)
		{
			pt.x = loc.x;
		}
		else if (pt.x > (loc.x + size.width))
		{
			pt.x = (loc.x + size.width);
		}
		if (pt.y < loc.y)
		{
			pt.y = loc.y;
		}
		else if (pt.y > (loc.y + size.height))
		{
			pt.y = (loc.y + size.height);
		}

		Point res = new Point(pt.x - loc.x, pt.y - loc.y);

		return res;
	}

	final PlayerControlsPanel panel;
	ButtonItem hoveredItem;
	ButtonItem pressedItem;

}
