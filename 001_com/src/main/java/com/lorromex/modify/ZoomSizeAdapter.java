/*
 * A text setting for the editor's zoom width: "ORIGSIZE" means the full width, "NEWSIZE" the
 * configured zoom width, and anything else is "W x H"; setValue resizes through the editor.
 */
package com.lorromex.modify;

import com.lorromex.display.Callback;
import com.lorromex.display.TextSetting;

class ZoomSizeAdapter implements TextSetting {
	final ModSelectedZoomEditorOld editor;
	
	ZoomSizeAdapter(ModSelectedZoomEditorOld editor) {
		this.editor = editor;
	}

	@Override
	public String getValue() {
		// Full size is checked first, so it wins when it equals zoomWidth.
		if (editor.m_zoomRect.width == editor.fullSize.width) {
			return "ORIGSIZE";
		} else if (editor.m_zoomRect.width == editor.zoomWidth) {
			return "NEWSIZE";
		} else {
			return editor.m_zoomRect.width + " x " + editor.m_zoomRect.height;
		}
	}

	@Override
	public void setValue(String value) {
		int width;
		if (value.equals("ORIGSIZE")) {
			width = editor.fullSize.width;
		} else if (value.equals("NEWSIZE")) {
			width = editor.zoomWidth;
		} else {
			// values look like "640 x 480"
			width = Integer.valueOf(value.split("x")[0].trim());
		}
		// Only the width is parsed, and text before "x" that is not an integer throws
		// NumberFormatException.
		editor.resizeZoomRect(width);
	}

	@Override
	public void setListener(Callback l) {
		editor.zoomListener = l;
	}
}
