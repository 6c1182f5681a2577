package com.lorromex.display;

import com.lorromex.ValueChangeListener;

/**
 * Passes the computer-audio levels of the recorder to the computer-audio meter.
 */
class FormatSettingListener implements ValueChangeListener {
	final ControlFrame frame;

	FormatSettingListener(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onValue(int value) {
		if (frame.internalAudioSelect != null) {
			frame.internalAudioSelect.onValue(value);
		}
	}
}
