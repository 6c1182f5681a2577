/*
 * Position listener that wraps each reported pair of numbers in a WindowSizeUpdater queued on the
 * AWT event thread, so the label is updated there.
 */
package com.lorromex.display;

import com.lorromex.PositionListener;

import java.awt.EventQueue;

class WindowSizeCallback implements PositionListener {

	final ControlFrame controlFrame;
	final ToolItem label;
	/**
	 * Upper bound applied to the first number before it is shown.
	 */
	final int maxWidth;

	WindowSizeCallback(ControlFrame controlFrame, ToolItem toolItem, int i)
    {
        super();
        this.controlFrame = controlFrame;
        label = toolItem;
        maxWidth = i;
    }
		
	@Override
	public void onPositionChanged(int i, int j)
    {
        EventQueue.invokeLater(new WindowSizeUpdater(this, i, j));
    }
}
