package com.lorromex.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hides the tooltip on mouse exit and leaves the handler's hover state unchanged.
 */
class PaneExitListener extends MouseAdapter
{
	final HyperlinkHandler handler;
	PaneExitListener(HyperlinkHandler handler)
	{
		this.handler = handler;
	}

	public void mouseExited(MouseEvent e)
	{
		//Hide the link tooltip when the mouse leaves the pane
		if (FormUtils.linkListener != null)
			FormUtils.linkListener.hide();
	}
}
