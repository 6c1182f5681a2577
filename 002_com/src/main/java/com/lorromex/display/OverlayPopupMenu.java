/*
 * Popup list of ButtonItems styled by settings under "<menu>.menu". Items are kept in order, with
 * per-key maps of item and value, and each is wired to a SettingApplier. They are painted one
 * below another into a BufferedImage shown in a locked window that grows upward from the origin.
 * Changes made while visible run layout, render and repaint in that order; layout must come first
 * because render takes its image size from the frame.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OverlayPopupMenu
{

	private DraggableWindow frame;
	private DraggableWindow riserFrame;
	private String menuName;
	private ConfigStore settings;
	private int itemSpacing;
	private int padding;
	private int paddingTop;
	private int paddingBottom;
	private NinePatchBorder marginResources;
	List items = new ArrayList();
	Map values = new HashMap();
	Map itemsByKey = new HashMap();
	BufferedImage image;
	PropertyListener owner;
	Point origin;
	int scrollOffset = 0;
	int leftMargin = 0;
	ButtonItem selectedItem;

	public OverlayPopupMenu(Frame parent, String menu, Point loc, ConfigStore settings, PropertyListener owner)
	{
		this.menuName = menu + ".menu";
		this.owner = owner;
		this.settings = settings;
		itemSpacing = this.settings.getIntValue(menuName, "itemspacing", Integer.valueOf(0));
		padding = this.settings.getIntValue(menuName, "padding", Integer.valueOf(5));
		paddingTop = this.settings.getIntValue(menuName, "padding.top", Integer.valueOf(0));
		paddingBottom = this.settings.getIntValue(menuName, "padding.bottom", Integer.valueOf(0));
		leftMargin = this.settings.getIntValue(menuName, "margin.left", Integer.valueOf(0));
		// "margin" takes precedence over "margin.y" and is negated to move the menu up: margin 4
		// with a y of 300 gives 296.
		int oy = -1
				* this.settings.getIntValue(menuName, "margin", this.settings.getIntValue(menuName, "margin.y", Integer.valueOf(0)))
						.intValue();
		int ox = this.settings.getIntValue(menuName, "margin.x", Integer.valueOf(0));
		marginResources = this.settings.loadBackground(menuName, true);
		origin = loc;
		NinePatchBorder riser = this.settings.getBackground(menuName + ".riser");
		// The origin moves up by the riser's height before both the riser window and the menu are
		// placed from it.
		if (riser != null)
		{
			origin = new Point(origin.x, origin.y - riser.getSize().height);
			riserFrame = new DraggableWindow(parent, origin, riser);
			riserFrame.setLocked(true);
		}
		origin = new Point(origin.x + ox, origin.y + oy);
		// Starts at 1x1; layout sets the real size before each show.
		frame = new ResizeFrameMouseListener(this, parent, new Dimension(1, 1), origin, marginResources);
		frame.setLocked(true);
	}

	public void setScrollOffset(Integer scrollOffset)
	{
		// Example: 200 with margin.left 10 stores 190, later used as the minimum width for items
		// and the frame.
		this.scrollOffset = scrollOffset.intValue() - leftMargin;
	}

	public Rectangle getBounds()
	{
		return new Rectangle(frame.getLocationOnScreen2(), frame.getSize2());
	}

	public ButtonItem addItem(String key, Object value)
	{
		return addItem(key, value, true, null);
	}

	public ButtonItem addItem(String key, Object value, boolean enabled, NinePatchBorder back)
	{
		ButtonItem item = new ButtonItem(menuName + ".entry", settings);
		// Inner width for an item: scrollOffset less both paddings and both edge images, e.g. 190
		// - 2*5 - 4 - 4 = 172.
		int menuWidth = scrollOffset - padding * 2;
		if (marginResources.getLeftEdge() != null)
			menuWidth -= marginResources.getLeftEdge().getWidth(null);
		if (marginResources.getRightEdge() != null)
			menuWidth -= marginResources.getRightEdge().getWidth(null);
		item.ensureMinWidth(menuWidth);
		item.layoutText(new String[]
		{ key });
		item.setAction(new SettingApplier(this, enabled, key));
		if (back != null)
			item.setDecorator(new ImageDecorator(this, back));
		// A repeated key adds another row while both maps keep only the newest item and value.
		items.add(item);
		itemsByKey.put(key, item);
		values.put(key, value);
		if (frame.isVisible2())
		{
			layout();
			render();
			frame.repaint2();
		}
		return item;
	}

	public void removeItem(String id)
	{
		ButtonItem item = (ButtonItem) itemsByKey.get(id);
		// Dropping the selection first keeps selectedItem from pointing at a removed item.
		if (selectedItem == item)
			selectedItem = null;
		items.remove(item);
		itemsByKey.remove(id);
		values.remove(id);
		if (frame.isVisible2())
		{
			layout();
			render();
			frame.repaint2();
		}
	}

	public void selectItem(String key)
	{
		ButtonItem item = (ButtonItem) itemsByKey.get(key);
		// Unknown keys are ignored.
		if (item == null)
			return;
		item.setSelected(true);
		selectedItem = item;
		if (frame.isVisible2())
		{
			layout();
			render();
			frame.repaint2();
		}
	}

	public boolean isVisible()
	{
		return frame.isVisible2();
	}

	public void setVisible(boolean vis)
	{
		// Layout and render run even when hiding, so the image matches the frame size whenever it
		// is shown.
		layout();
		render();
		frame.setVisible2(vis);
		if (riserFrame != null)
			riserFrame.setVisible2(vis);
	}

	ButtonItem itemAt(Point pt)
	{
		// Uses the same start point and row step as render, so hit-tests match what is drawn;
		// points on padding or gaps give null.
		int x = padding + (marginResources.getLeftEdge() != null ? marginResources.getLeftEdge().getWidth(null) : 0);
		int y = topPadding();
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			ButtonItem item = (ButtonItem) it.next();
			Rectangle itemBounds = new Rectangle(new Point(x, y), item.getSize());
			if (itemBounds.contains(pt))
				return item;
			y += item.getSize().height + itemSpacing;
		}

		return null;
	}

	private void layout()
	{
		int h = topPadding() + bottomPadding();
		int w = padding * 2
				+ (marginResources.getLeftEdge() != null ? marginResources.getLeftEdge().getWidth(null) : 0) + (marginResources
						.getRightEdge() != null ? marginResources.getRightEdge().getWidth(null) : 0);
		int maxW = 0;
		Dimension size;
		// Each height is added in the loop's update part, after that item's size is read.
		for (Iterator it = items.iterator(); it.hasNext(); h += size.height)
		{
			ButtonItem item = (ButtonItem) it.next();
			size = item.getSize();
			maxW = Math.max(maxW, size.width);
		}

		// Every item is widened to the widest one so the rows line up.
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			ButtonItem item2 = (ButtonItem) it.next();
			item2.ensureMinWidth(maxW);
		}

		int fullWidth = w + maxW;
		// Example: three 20-pixel rows, spacing 2 and padding 5 give 10 + 60 + 4 = 74.
		int fullHeight = h + itemSpacing * (items.size() - 1);
		int frameWidth = Math.max(fullWidth, scrollOffset);
		frame.setSize2(frameWidth, fullHeight);
		// The frame's bottom edge sits at the origin, so the menu grows upward as items are added.
		Point location = new Point(origin.x, origin.y - frame.getHeight2());
		frame.setLocation3(location);
	}

	final void render()
	{
		// No alpha; the background paint covers the whole image.
		BufferedImage bi = new BufferedImage(frame.getWidth2(), frame.getHeight2(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) bi.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		marginResources.paintHorizontal(g, 0, 0, frame.getWidth2(), frame.getHeight2());
		int x = padding + (marginResources.getLeftEdge() != null ? marginResources.getLeftEdge().getWidth(null) : 0);
		int y = topPadding();
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			ButtonItem item = (ButtonItem) it.next();
			g.translate(x, y);
			item.paint(g);
			g.translate(-x, -y);
			y += item.getSize().height + itemSpacing;
		}

		g.dispose();
		image = bi;
	}

	/**
	 * "padding.top" applies only when above 0, otherwise the general padding is used;
	 * bottomPadding works the same way.
	 */
	private int topPadding()
	{
		return paddingTop > 0 ? paddingTop : padding;
	}

	private int bottomPadding()
	{
		return paddingBottom > 0 ? paddingBottom : padding;
	}
}
