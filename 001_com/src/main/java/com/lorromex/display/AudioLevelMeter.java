/*
 * Paints a microphone level meter onto a tool item. The constructor loads numbered images
 * item.level0, item.level1, and so on, each keyed by its "percent" value. onValue defers each
 * sample to LevelRepaintRunnable on the event queue, which scales it against maxLevel into level
 * and repaints. decorate then draws every image whose threshold is below level, or draws the
 * no-audio item instead when one is defined and the mic setting is null or "NONE".
 */
package com.lorromex.display;

import com.lorromex.AudioUtils;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.sound.sampled.AudioFormat;

public class AudioLevelMeter implements ItemDecorator, AudioLevelListener 
{
	ToolItem item;
	private ToolItem noAudioItem;
	
	/**
	 * setAudioFormat must run before the first level arrives, because the repaint divides by this
	 * value.
	 */
	int maxLevel;
	int level;
	/**
	 * The TreeMap keeps thresholds in ascending order; a repeated threshold keeps only the image
	 * that was put last.
	 */
	private SortedMap levelImages;

	final ScreencastPlayer owner;

	AudioLevelMeter(ScreencastPlayer owner, ToolItem item) 
	{
		this.owner = owner;
		this.level = 0;
		this.levelImages = new TreeMap();

		this.item = item;
		String audioProp;
		
		if (ToolItem.isDefined(audioProp = item.getName() + ".noaudio", owner.frameDisplay))
		{
			this.noAudioItem = new ToolItem(item.getName() + ".noaudio", owner.frameDisplay);
		}

		String audioProp2 = item.getName();
		
		// The loop stops at the first index with no percent value, so a gap hides every later
		// level; a non-numeric percent makes Integer.valueOf throw.
		for (int i = 0; (audioProp = owner.frameDisplay.getValue(audioProp2 + ".level" + i, "percent")) != null; i++) 
		{
			this.levelImages.put(Integer.valueOf(audioProp),
					new LevelImage(this, audioProp2 + ".level" + i));
		}
	}

	public void setAudioFormat(AudioFormat format) 
	{
		this.maxLevel = AudioUtils.getMaxSampleValue(format);
	}

	public void onValue(int value) 
	{
		EventQueue.invokeLater(new LevelRepaintRunnable(this, value));
	}

	public void decorate(ToolItem item2, Graphics g) 
	{
		if ((this.noAudioItem != null)
				&& ((this.owner.configService.getMic() == null) || (this.owner.configService.getMic().equals("NONE")))) 
		{
			this.noAudioItem.setPressed(this.item.getPressed());
			this.noAudioItem.setHovered(this.item.getHovered());
			this.noAudioItem.setSelected(this.item.getSelected());
			// The no-audio item is given an empty text array before it is painted.
			this.noAudioItem.setText(new String[0]);
			this.noAudioItem.paint(g);
			return;
		}
		
		// Draw every level image whose threshold lies below the current level.
		for (Iterator i = this.levelImages.entrySet().iterator(); i.hasNext();) 
		{
			Map.Entry entry = (Map.Entry) i.next();
			
			if (((Integer) entry.getKey()).intValue() < this.level) 
			{
				int x = 0;
				int y = 0;
				
				LevelImage image = (LevelImage) entry.getValue();
				
				if (image.offset != null) 
				{
					x = image.offset.getHorizontal();
					y = image.offset.getVertical();
				}
				
				g.drawImage(image.image.getCenter(), x, y, null);
			}
		}
	}
}
