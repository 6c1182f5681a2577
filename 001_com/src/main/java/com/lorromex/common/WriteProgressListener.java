package com.lorromex.common;

import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;

/** Passes the progress of an image writer to a ProgressHandler. */
final class WriteProgressListener implements IIOWriteProgressListener
{
	final ProgressHandler handler;

	WriteProgressListener(ProgressHandler handler)
	{
		this.handler = handler;
	}

	public void imageStarted(ImageWriter source, int imageIndex)
	{
		handler.start();
	}

	public void imageProgress(ImageWriter source, float percentageDone)
	{
		handler.setProgress(percentageDone);
	}

	public void imageComplete(ImageWriter source)
	{
		handler.finish();
	}

	public void thumbnailStarted(ImageWriter source, int imageIndex, int thumbnailIndex)
	{
	}

	public void thumbnailProgress(ImageWriter source, float percentageDone)
	{
	}

	public void thumbnailComplete(ImageWriter source)
	{
	}

	public void writeAborted(ImageWriter source)
	{
		handler.finish();
	}
}
