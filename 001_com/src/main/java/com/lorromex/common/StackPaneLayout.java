package com.lorromex.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Lays the components of a StackPane over each other, each at its preferred size (at most the
 * pane's) in its position, inside its margin. The pane's preferred size fits the largest.
 */
class StackPaneLayout implements LayoutManager
{
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	private static Insets margin(Component c)
	{
		return c instanceof JComponent ? StackPane.getMargin((JComponent) c) : new Insets(0, 0, 0, 0);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		Dimension result = new Dimension();
		for (Component c : parent.getComponents())
		{
			Dimension d = c.getPreferredSize();
			Insets m = margin(c);
			result.width = Math.max(result.width, d.width + m.left + m.right);
			result.height = Math.max(result.height, d.height + m.top + m.bottom);
		}
		Insets in = parent.getInsets();
		result.width += in.left + in.right;
		result.height += in.top + in.bottom;
		return result;
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int areaW = parent.getWidth() - in.left - in.right;
		int areaH = parent.getHeight() - in.top - in.bottom;
		for (Component c : parent.getComponents())
		{
			Insets m = margin(c);
			int w = areaW - m.left - m.right;
			int h = areaH - m.top - m.bottom;
			Dimension d = c.getPreferredSize();
			int cw = Math.min(d.width, w);
			int ch = Math.min(d.height, h);
			StackPane.Position p = c instanceof JComponent ? StackPane.getPosition((JComponent) c) : StackPane.Position.CENTER_CENTER;
			String name = p.name();
			int x = in.left + m.left + (name.endsWith("LEFT") ? 0 : name.endsWith("RIGHT") ? w - cw : (w - cw) / 2);
			int y = in.top + m.top + (name.startsWith("TOP") ? 0 : name.startsWith("BOTTOM") ? h - ch : (h - ch) / 2);
			c.setBounds(x, y, cw, ch);
		}
	}
}
