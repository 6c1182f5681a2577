/*
 * Runs on the event queue, turns one sample value into the meter's level, and repaints only the
 * meter item's area when that level has changed.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;

class LevelRepaintRunnable implements Runnable 
{
	final AudioLevelMeter meter;
    final int newLevel;

	LevelRepaintRunnable(AudioLevelMeter meter, int newLevel)
	{
		this.meter = meter;
		this.newLevel = newLevel;
	}

	public void run() 
	{
		Point location = this.meter.owner.itemLayout.getItemLocation(this.meter.item);
		
		// An item that has not been laid out has no location, so nothing is updated, not even
		// level.
		if (location == null)
		{
			return;
		}
		
		int oldLevel = this.meter.level;
		// The level is twice the percentage of maxLevel: 16384 against 32767 gives 16384*200/32767
		// = 100 after integer truncation.
		this.meter.level = (this.newLevel * 2 * 100 / this.meter.maxLevel);
		
		if (oldLevel == this.meter.level)
		{
			return;
		}
		
		if (this.meter.owner.controlsPanel == null)
		{
			return;
		}
		
		Dimension size = this.meter.item.getItemSize();
				
		this.meter.owner.controlsPanel.revalidate();
		this.meter.owner.controlsPanel.repaint(location.x, location.y, size.width, size.height);
	}
}
