package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import com.lorromex.common.Log;

class CornerAnimator implements StateHandler<ScreencastFrameDisplay.State>{

	final int cornerY;
	final ScreencastDisplay owner;
	CornerAnimator(ScreencastDisplay owner, int cornerY){
		this.owner = owner;
		this.cornerY = cornerY ;
	}
	/** Each new state of the display rebuilds the controls; entering capture slides them away. */
	public void onStateChanged(ScreencastFrameDisplay.State state) {
		animateToCorner(state);
	}

	public void animateToCorner(ScreencastFrameDisplay.State fromState) {
		
		owner.rebuildControls();
		owner.layoutWidth();
		owner.renderImage();
		owner.window.repaint2();

		// Slides only on entering capture, with a visible window that isn't webcam-only and no
		// capture-frame animation running.
		if (fromState == ScreencastFrameDisplay.State.capture && !owner.webCamOnly && owner.window.isVisible2() && !owner.captureFrame.isAnimating()) {

			int pad = 15;
			Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();

			Dimension ds = owner.window.getSize2();

			// A positive cornerY replaces the screen height as the bottom edge.
			int bottom = cornerY > 0 ? cornerY: ss.height
					;

			Point endPoint = new Point(ss.width - ds.width - pad, bottom - ds.height - pad);

			int resolution = 30;
			int duration = 300;
			
			// 300 ms at 30 ms per step gives 10 steps. Each step moves the integer share of the
			// distance; e.g. 95 px moves 9 per step.
			int steps = duration/resolution;
			Point startPoint = owner.window.getLocationOnScreen2();
			
			int xdif = (endPoint.x - startPoint.x);
			
			// slide the window to the lower right corner in equal steps
			int xstep = xdif / steps;
			int ystep = (endPoint.y - startPoint.y) / steps;
			for (int i =0; i < steps; i++){
				try{
					// Sleeps on the calling thread; an interrupt is logged and the slide
					// continues.
					Thread.sleep(resolution);
				}catch(InterruptedException e){
					Log.logError(e);
				}
				startPoint.translate(xstep,ystep);
				owner.window.setLocation3(i == steps - 1 ? endPoint : startPoint);
				
					
			}

		}
	}

}
