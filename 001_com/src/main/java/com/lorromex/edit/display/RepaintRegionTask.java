/*
 * Deferred repaint of one region of the overlay container. If the manager's pending flag is set,
 * the task clears it and calls onFrameShown first, so only the first task to run after the flag
 * was set does so.
 */
package com.lorromex.edit.display;

import java.awt.Rectangle;

class RepaintRegionTask implements Runnable
{
	final OverlayRepaintManager owner;
	final OverlayPlayImageContainer overlay;
	final Rectangle area;

	RepaintRegionTask(OverlayRepaintManager d,OverlayPlayImageContainer p,Rectangle rect_)
	{
		owner=d;
		overlay=p;
		area=rect_;
	}
	@Override
	public void run()
	{
		if(owner.repaintPending) {
			owner.repaintPending=false;
			overlay.onFrameShown();
		}
		overlay.repaint(area.x,area.y,area.width,area.height);
	}
}
