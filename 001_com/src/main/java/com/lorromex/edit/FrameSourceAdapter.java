package com.lorromex.edit;

import com.lorromex.FrameData;
import com.lorromex.FrameHandle;
import com.lorromex.FrameSource2;
import com.lorromex.ImageDiffer;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Frame handle adapter over a frame source
 */
class FrameSourceAdapter implements FrameHandle
{
	// Frame source
	FrameSource2 source;
	
	// Differ
	ImageDiffer differ;
	
	// Size of the video
	final Dimension size;
	
	// Source frames
	final TimedValueSource frames;
	
	// Last frame
	private TimedValue current;
	
	// Chooser
	final VideoFileChooser chooser;
	
	/**
	 * CTor
	 * 
	 * @param chooser
	 * @param size
	 * @param frames
	 */
	FrameSourceAdapter(VideoFileChooser chooser, Dimension size, TimedValueSource frames)
	{
		this.chooser = chooser;
		this.size = size;
		this.frames = frames;
		
		source = null;
		differ = new ImageDiffer(this.size);;
	}

	/**
	 * Simple frame data return
	 */
	public FrameData getRange()
	{
		// The source is fetched lazily from position 0 on the first call and then reused, so
		// frames are read sequentially.
		if (source == null)
			source = (FrameSource2)frames.valueAt(0);
		
		current = source.nextFrame();
		// A null frame ends the range and is passed on as null.
		if (current == null)
			return null;
		
		// Every returned frame goes through the same differ, created for this size.
		return new FrameData(
			current.getTime(), 
			differ.diff((BufferedImage)current.getValue()), 
			(BufferedImage)current.getValue());
	}

	/*
	 * @see com.lorromex.FrameHandle#getSize()
	 */
	public Dimension getSize()
	{
		return size;
	}

	/*
	 * @see com.lorromex.FrameHandle#close()
	 */
	public void close()
	{
		// Nothing is opened until getRange runs, so close does nothing before that.
		if (source != null)
			source.close();
	}
}
