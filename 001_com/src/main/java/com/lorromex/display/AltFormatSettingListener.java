package com.lorromex.display;

import com.lorromex.ValueChangeListener;

/**
 * Passes the mic levels of the recorder to the mic meter.
 */
class AltFormatSettingListener implements ValueChangeListener {
	final ControlFrame frame;

	AltFormatSettingListener(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onValue(int value) {
		if (frame.micSelect != null) {
			frame.micSelect.onValue(value);
		}
	}
}
