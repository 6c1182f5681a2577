/*
 * Same windowing as EndClipSource, applied to the cursor source: the inner source is always read
 * from 0, and the requested time and the editor delay set the window.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class StartClipSource implements TimedValueSource {
	final TimedValueSource inner;
	final OverlayPanelSetup setup;

	StartClipSource(OverlayPanelSetup setup, TimedValueSource source) {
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
