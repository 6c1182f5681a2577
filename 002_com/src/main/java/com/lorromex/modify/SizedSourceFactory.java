/*
 * Opens each named source as a MouseCapture of the given duration, sized by the hold frame
 * ModMediaProvider.loadHoldFrame returns for that name.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MouseCapture;
import com.lorromex.ReaderFactory;

class SizedSourceFactory implements ReaderFactory
{
	final PartSource owner;

	SizedSourceFactory(PartSource media)
	{
		owner = media;
	}

	public FrameSource2 openReader(String name, long duration)
	{
		return new MouseCapture(name, duration, ModMediaProvider.loadHoldFrame(name).size);
	}
}
