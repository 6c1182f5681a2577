/*
 * Stores each shown frame's time in the owner's currentTime, then shows the frame as usual.
 */
package com.lorromex.display;

import com.lorromex.MediaFrame;
import com.lorromex.PlayImageContainer;

class TimeTrackingImageContainer extends PlayImageContainer {
	
	final PlayerControls owner;
	TimeTrackingImageContainer(PlayerControls owner){
		this.owner = owner;
	}
	
	@Override
	public void showFrame(MediaFrame frame) {
		owner.currentTime = frame.getTime();
		super.showFrame(frame);
	}
	
}
