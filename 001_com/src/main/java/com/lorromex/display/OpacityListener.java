/*
 * Fade callback that applies each step's percentage as opacity to the owner's current opacity
 * frame, if one exists. Completion does nothing.
 */
package com.lorromex.display;

import com.lorromex.common.IntStepListener;

class OpacityListener implements IntStepListener {
	final CaptureFrame owner;

	OpacityListener(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onStep(int percent) {
		if (this.owner.opacityFrame != null)
			this.owner.opacityFrame.getWindow().setOpacity(percent / 100.0f);
	}

	@Override
	public void onDone() {
	}
}
