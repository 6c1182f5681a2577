package com.lorromex.common.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays every child over the others, each at the bounds its owner gives it (an overlay editor sets
 * its text pane to the overlay's place and size). The first child added is on top, as in any
 * container.
 */
public class StackLayout implements LayoutManager {
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		final Dimension size = new Dimension();
		for (Component c : parent.getComponents()) {
			final Dimension d = c.getPreferredSize();
			size.width = Math.max(size.width, d.width);
			size.height = Math.max(size.height, d.height);
		}
		return withInsets(parent, size);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		final Dimension size = new Dimension();
		for (Component c : parent.getComponents()) {
			final Dimension d = c.getMinimumSize();
			size.width = Math.max(size.width, d.width);
			size.height = Math.max(size.height, d.height);
		}
		return withInsets(parent, size);
	}

	@Override
	public void layoutContainer(Container parent) {
	}

	private static Dimension withInsets(Container parent, Dimension size) {
		final Insets in = parent.getInsets();
		size.width += in.left + in.right;
		size.height += in.top + in.bottom;
		return size;
	}
}
