package com.lorromex.modify;

class DrawStyleListener implements ValueSetter {
	final CaptureController owner;

	DrawStyleListener(CaptureController drawEditor) {
		owner = drawEditor;
	}

	/**
	 * Stores the value, puts it in the prefs under "drawWidth", then flushes them. The float
	 * overload does the same for opacity.
	 */
	public void setValue(final int val) {
		owner.editor.drawWidth = val;
		owner.editor.prefs.put("drawWidth", Integer.valueOf(owner.editor.drawWidth));
		owner.editor.prefs.flush(true);
	}

	public void setValue(final float opacity) {
		owner.editor.drawOpacity = opacity;
		owner.editor.prefs.put("drawOpacity", Float.valueOf(owner.editor.drawOpacity));
		owner.editor.prefs.flush(true);
		
	}
}
