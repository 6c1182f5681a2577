package com.lorromex.common;

import java.awt.EventQueue;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/** Moves the link covers along when the pane or a parent is moved or resized. */
final class PaneBoundsListener implements HierarchyBoundsListener
{
	final HtmlPaneButtons buttons;

	PaneBoundsListener(HtmlPaneButtons buttons)
	{
		this.buttons = buttons;
	}

	public void ancestorMoved(HierarchyEvent e)
	{
		EventQueue.invokeLater(buttons::updateCovers);
	}

	public void ancestorResized(HierarchyEvent e)
	{
		EventQueue.invokeLater(buttons::updateCovers);
	}
}
