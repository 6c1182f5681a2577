package com.lorromex.modify;

import com.lorromex.CapturedMouse.ButtonAction;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.RecordingCallback;
import com.lorromex.ScaledImageDrawable;
import com.lorromex.common.Logger;

/**
 * RecordingCallback wrapper that adjusts mouse positioning for a scaled image
 * and override new positioning as dictated but the {@link CapturedMouse}
 * during cursor capture
 */
class ScaledMouseListener implements RecordingCallback {
	final CapturedMouseEvent override;
	final RecordingCallback next;
	final CaptureSession owner;

	private boolean handled;
	private int count;

	ScaledMouseListener(
			CaptureSession owner, CapturedMouseEvent override, RecordingCallback next)
	{
		this.owner = owner;
		this.override = override;
		this.next = next;

		this.handled = false;
		this.count = 0;
	}

	@Override
	public void onEvent(ScaledImageDrawable image) {
		CapturedMouseEvent mouseEvent = image.getImage();
		// Only when capture settings are disabled does a supplied override event replace the
		// captured mouse.
		if (!owner.capture.settings.enabled) {
			if (override != null) {
				mouseEvent = override;
			}
		}

		if (!handled && mouseEvent.isInvalid()) {
			return;
		}

		handled = true;

		final short origX = mouseEvent.x;
		final short origY = mouseEvent.y;
		// The position is divided by the scaler's scale and the button action cleared, so scale 2
		// maps x 800 to 400.
		mouseEvent = new CapturedMouseEvent(
				mouseEvent.x, mouseEvent.y, ButtonAction.noAction,
				mouseEvent.window).scale(1f / owner.capture.scaler.getScale());

		// pass on the scaled mouse position with the image
		image = new ScaledImageDrawable(mouseEvent, image.getTime());
		// The scaler is applied after the scaled mouse has been attached to the image.
		owner.capture.scaler.setCapturedMouse(image);

		next.onEvent(image);
		Logger.info((Object)(
				"xorig: " + origX + " yorig: " + origY +
				" wx: " + mouseEvent.x + " wy: " + mouseEvent.y));

		++count;
	}

	@Override
	public void onStop() { next.onStop(); }
}
