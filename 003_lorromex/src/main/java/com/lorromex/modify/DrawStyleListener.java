package com.lorromex.modify;

class DrawStyleListener implements ValueSetter {
	final CaptureController owner;

	DrawStyleListener(CaptureController drawEditor) {
		owner = drawEditor;
	}

	/**
	 * Stores the value, notifies under "drawWidth", then activates the toggle. The float overload
	 * does the same for opacity.
	 */
	public void setValue(final int val) {
		owner.settings.drawWidth = val;
		owner.settings.toggle.notifyChange("drawWidth", Integer.valueOf(owner.settings.drawWidth));
		owner.settings.toggle.setActive(true);
	}

	public void setValue(final float opacity) {
		owner.settings.drawOpacity = opacity;
		owner.settings.toggle.notifyChange("drawOpacity", Float.valueOf(owner.settings.drawOpacity));
		owner.settings.toggle.setActive(true);
		
	}
}
