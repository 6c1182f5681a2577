package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;

class SizeUpdater implements Runnable{
	final int scale;
	final MicLevelIndicator owner;
	
	SizeUpdater(MicLevelIndicator owner, int scale){
		this.owner = owner;
		this.scale = scale;
	}
	public void run(){
		
		Point point = owner.owner.itemLocation(owner.item);
		// Nothing is done while the item has no location.
		if (point == null) {
			return;
		}
		
		// The repaint is skipped when the rounded percentage is unchanged; e.g. scale 64 gives 50.
		int prev = owner.level;
		// scale runs up to 128, level is a percentage
		owner.level = (scale * 100) / 128;

		if ( prev == owner.level) return; 
		
		owner.owner.renderImage();
		Dimension d = owner.item.getSize();
		// The window repaints in its own coordinates: the item's offset in the bar, not its place on the screen.
		Point at = owner.owner.offsetOf(owner.item);
		owner.owner.window.repaint3(at.x,at.y,d.width,d.height);
	}
}
