/*
 * Deferred repaint of the whole overlay container; if the pending flag is set, the task clears it
 * and calls onFrameShown first.
 */
package com.lorromex.edit.display;

class RepaintContainerTask implements Runnable
{
	final OverlayRepaintManager owner;
	final OverlayPlayImageContainer overlay;

	RepaintContainerTask(OverlayRepaintManager d,OverlayPlayImageContainer p)
	{
		owner=d;
		overlay=p;
	}
	@Override
	public void run()
	{
		if(owner.repaintPending) {
			owner.repaintPending=false;
			overlay.onFrameShown();
		}
		overlay.repaint();
	}
}
