/*
 * Supplies timed frames for a clip label: frames from a stored frame file first, then a still
 * image repeated every 100 ms until the clip's stored end time, after which it returns null. The
 * still is the last frame of the nearest equal or lower numbered segment that has frames, else the
 * first frame of the base name, and it is loaded once and cached.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameFileReader;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

class ImageSequenceSource implements FrameSource2
{
	final long startTime;
	FrameFileReader frameReader;
	long endTime;
	long currentTime;
	BufferedImage cachedImage;
	Dimension size;
	final ClipSource source;

	ImageSequenceSource(final ClipSource clip, final long time)
	{
		this.source = clip;
		this.startTime = time;
		// A reader exists only when a frame file exists for the label; otherwise every frame is
		// the still image.
		this.frameReader = FrameFileReader.exists2(this.source.label) ? new FrameFileReader(this.source.label, this.startTime) : null;
		this.endTime = this.source.owner.getLongSetting(this.source.label);
		this.currentTime = this.startTime;
		this.cachedImage = null;
		this.size = this.source.owner.getDimension2(this.source.label);
	}

	public long getNextTime()
	{
		return this.currentTime;
	}

	public MediaFrame nextFrame() {
		return nextFrame2();
	}
	
	private MediaFrame nextFrame2()
	{
		if (this.frameReader != null)
		{
			final MediaFrame frame = this.frameReader.nextFrame();
			if (frame != null)
			{
				final long nextFrame = this.frameReader.getNextTime();
				// When the reader has no further time, step 100 ms, capped at endTime, and drop
				// the reader so the next call goes to the still image.
				if (nextFrame != -1L)
				{
					this.currentTime = nextFrame;
				}
				else
				{
					this.currentTime += 100L;
					if (this.currentTime > this.endTime)
					{
						this.currentTime = this.endTime;
					}
					this.frameReader.close();
					this.frameReader = null;
				}
				return frame;
			}
			// The reader gave no frame, so it is closed and this same call falls through to the
			// still image.
			this.frameReader.close();
			this.frameReader = null;
		}
		final long time = this.currentTime;
		// Reaching endTime returns null and sets the time to -1, e.g. start 0 and end 250 give
		// stills at 0, 100 and 200, then null.
		if (this.currentTime == this.endTime)
		{
			this.currentTime = -1L;
			return null;
		}
		this.currentTime += 100L;
		if (this.currentTime > this.endTime)
		{
			this.currentTime = this.endTime;
		}
		if (this.cachedImage == null)
		{
			// Use the latest earlier segment that has frames as a still image
			final String base = this.source.label.split("\\.")[0];
			// The label must be a base name, a dot and an integer; e.g. index 3 tries segments 3,
			// 2, 1 and 0 and stops at the first that has frames.
			for (int max = Integer.valueOf(this.source.label.split("\\.")[1]), i = max; i >= 0; --i)
			{
				final String path = SelectionStore.appendIndex(base, i);
				if (FrameFileReader.exists2(path))
				{
					this.cachedImage = ImageUtils.toRgbImage((BufferedImage) FrameFileReader.readLastFrame(path).getImage());
					break;
				}
			}
			if (this.cachedImage == null)
			{
				if (FrameFileReader.exists2(base))
				{
					this.cachedImage = ImageUtils.toRgbImage((BufferedImage) FrameFileReader.readFirstFrame(base).getImage());
				}
				else
				{
					Log.warn("No frames exist for demo basename: " + base);
				}
			}
		}
		return new TimedImage(this.cachedImage, time);
	}

	public void close()
	{
		// The reader may already have been closed and dropped by nextFrame, in which case there is
		// nothing to close.
		if (this.frameReader != null)
		{
			this.frameReader.close();
		}
	}
}
