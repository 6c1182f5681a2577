/*
 * Wraps the video source for a delayed edit: each request reads the inner source from time 0 and
 * hands it, with the requested time and the editor delay, to a WindowedFrameSource.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class EndClipSource implements TimedValueSource {
	final TimedValueSource inner;
	final OverlayPanelSetup setup;

	EndClipSource(OverlayPanelSetup setup, TimedValueSource source) {
		this.setup = setup;
		inner = source;
	}

	public FrameSource2 clipAt(long timeMS) {
		return new WindowedFrameSource((FrameSource2) inner.valueAt(0),
				timeMS,
				setup.listener.overlayEditor.delay);
	}

	@Override
	public Object valueAt(long timeMS) {
		return clipAt(timeMS);
	}
}
