/*
 * Entering webcam-only mode saves the window and webcam positions, uses the preferred size or the
 * default if the camera lacks it, turns capture off, shows the webcam and centres the windows.
 * Leaving restores the positions, turns capture back on and resets a non-default size. Controls
 * are rebuilt, laid out and repainted either way.
 */
package com.lorromex.display;

// Toggles webcam-only mode
class ToggleClickListener implements Action {
	final ScreencastDisplay owner;

	ToggleClickListener(ScreencastDisplay owner) {
		this.owner = owner;
	}

	public void invoke(ButtonItem panel) {
		// Clicks do nothing without a camera index, and entering the mode needs a webcam window.
		if (owner.webCamIndex == -1) return;
		if (!owner.webCamOnly && owner.webCam == null) return;
		owner.webCamOnly = !owner.webCamOnly;
		if (owner.webCam != null) {
			owner.webCam.setWebCamOnly(owner.webCamOnly);
		}
		if (owner.webCamOnly) {
			owner.savedLocation = owner.window.getLocationOnScreen2();
			owner.lastLocation = owner.webCam.getLocationOnScreen2();
			owner.loadWebCamSizes(owner.webCamIndex);
			owner.webCamSize = owner.prefs.getWebCamSize(ScreencastDisplay.defaultSize);
			if (!owner.webCamSizes.contains(owner.webCamSize)) {
				owner.webCamSize = ScreencastDisplay.defaultSize;
			}
			owner.captureFrame.setActive(false);
			owner.webCam.setVisible2(true);
			owner.setWebCamIndex(owner.webCamIndex);
			owner.centerWindows();
		} else {
			owner.captureFrame.setActive(true);
			owner.window.setLocation3(owner.savedLocation);
			if (owner.webCam != null) {
				owner.webCam.setLocation3(owner.lastLocation);
			}
			if (!owner.webCamSize.equals(ScreencastDisplay.defaultSize)) {
				owner.webCamSize = ScreencastDisplay.defaultSize;
				owner.setWebCamIndex(owner.webCamIndex);
			}
		}
		owner.rebuildControls();
		owner.layoutWidth();
		owner.renderImage();
		owner.window.repaint2();
	}
}
