/*
 * Captures one frame from a TimedValue as serializable pixel data plus its time. The constructor
 * turns both ZoomSettings flags on while it reads the value, unwraps a TaggedImage to the image
 * held in its metadata, then puts the previous flags back. The image field is transient, so after
 * deserialization getImage rebuilds the image from rgb and size and caches it.
 */
package com.lorromex.modify;

import com.lorromex.TimedValue;
import com.lorromex.common.ImageUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.Serializable;

public class HoldFrame implements Serializable
{
	private static final long serialVersionUID = 1L;
	private transient BufferedImage image;
	Dimension size;
	int[] rgb;
	long positionMS;
	
	public HoldFrame(TimedValue val)
	{
		// A LazyZoomedFrame releases its source before its value is read.
		if (val instanceof LazyZoomedFrame)
			((LazyZoomedFrame)val).releaseSource();
		// The current flags are saved so the constructor can put them back once the image has been
		// read.
		boolean bestResize = ZoomSettings.isBestZoomResize();
		boolean secondary = ZoomSettings.isSecondaryZoomFlag();
		ZoomSettings.setBestZoomResize(true);
		ZoomSettings.setSecondaryZoomFlag(true);
		image = (BufferedImage)val.getValue();
		if (image instanceof TaggedImage)
			image = (BufferedImage)((TaggedImage)image).getMetadata().getValue();
		positionMS = val.getTime();
		setImage(image);
		ZoomSettings.setBestZoomResize(bestResize);
		ZoomSettings.setSecondaryZoomFlag(secondary);
	}
	
	/**
	 * A null image returns at once and leaves size, rgb and the cached image as they were.
	 */
	public void setImage(BufferedImage image)
	{
		if (image == null)
			return;
		
		this.size = new Dimension(image.getWidth(), image.getHeight());
		this.rgb = ImageUtils.getPixels(image);
		this.image = image;
	}
	
	public BufferedImage getImage()
	{
		if (image == null)
			image = ImageUtils.imageFromPixels(rgb, size);
		return image;
	}
}
