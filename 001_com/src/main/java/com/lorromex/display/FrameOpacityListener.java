/*
 * Fade callback for a single frame. Each step sets the frame window's opacity from a percentage,
 * for example 40 gives 0.4. When the fade is done, the frame is hidden and disposed, and the
 * owner's overlay window is also disposed unless it is the base frame.
 */
package com.lorromex.display;

import com.lorromex.common.IntStepListener;

class FrameOpacityListener implements IntStepListener {
	final CaptureFrame owner;
	final DraggableFrame frame;

	FrameOpacityListener(CaptureFrame owner, DraggableFrame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void onStep(int percent) {
		this.frame.getWindow().setOpacity(percent / 100.0f);
	}

	@Override
	public void onDone() {
		this.frame.setVisible2(false);
		this.frame.dispose2();
		if (this.owner.overlayWindow != null && this.owner.overlayWindow != this.owner.baseFrame) {
			this.owner.overlayWindow.dispose();
			this.owner.overlayWindow = null;
		}
	}
}
