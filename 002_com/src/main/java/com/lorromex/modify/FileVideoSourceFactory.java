/*
 * Opens the file at the stored path as a MouseCapture starting at the requested time, sized by the
 * dimension the loader reports for that same path.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MouseCapture;

class FileVideoSourceFactory implements FrameSourceFactory
{
	final String path;
	final AspectRatioModifier loader;

	FileVideoSourceFactory(final AspectRatioModifier loader, final String path)
	{
		this.loader = loader;
		this.path = path;
	}

	public FrameSource2 create(final long startTime)
	{
		return new MouseCapture(this.path, startTime, this.loader.getDimension2(this.path));
	}
}
