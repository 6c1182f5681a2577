/*
 * Feeds video frames to the overlay player and draws the editor's overlays into them only while
 * the display is in play state. The state is checked on each request, so a change applies from the
 * next frame fetched.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.display.ScreencastFrameDisplay.State;

class OverlayRenderSource implements TimedValueSource {
	final TimedValueSource inner;
	final OverlayPanelSetup setup;

	OverlayRenderSource(OverlayPanelSetup setup, TimedValueSource source) {
		this.setup = setup;
		inner = source;
	}

	public FrameSource2 renderAt(long timeMS) {
		FrameSource2 parent = (FrameSource2) inner.valueAt(timeMS);
		if (setup.listener.overlayEditor.editorContext.getFrameDisplay().getState() != State.play) {
			//Overlays are only drawn into the frames while playing.
			return parent;
		} else {
			// Uses the overlay list, play duration, animation options and dim value as they stand
			// at each call.
			return ModSelectedOverlayImg.wrapWithOverlays(parent,
					timeMS, setup.listener.overlayEditor.overlays,
					setup.listener.overlayEditor.playDuration,
					setup.listener.overlayEditor.animationOptions.showBackground,
					setup.listener.overlayEditor.animationOptions.visible,
					setup.listener.overlayEditor.animationOptions.value,
					0,
					setup.listener.overlayEditor.dimValue);
		}
	}

	@Override
	public Object valueAt(long timeMS) {
		return renderAt(timeMS);
	}
}
