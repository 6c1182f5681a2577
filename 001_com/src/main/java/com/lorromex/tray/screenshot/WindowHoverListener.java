package com.lorromex.tray.screenshot;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Highlights the window under the pointer as it moves.
 */
class WindowHoverListener extends MouseMotionAdapter
{
	final SelectCaptureJPanel panel;

	WindowHoverListener(SelectCaptureJPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		panel.hoverAt(e.getPoint());
	}
}
