/*
 * Options of a video item, all in the CONSTANT category. video_start_pos_ms defaults to a Long of
 * zero and has no handler, so getEditValueHandler returns null for it. video_use_audio defaults to
 * true and is edited as a toggle.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.ToggleValueHandler;

import java.io.Serializable;

public enum VideoOptionType implements EditValueType {
	video_start_pos_ms(0l, null),
	video_use_audio(Boolean.TRUE, new ToggleValueHandler());

	Serializable defaultValue;
	EditValueHandler editValueHandler;
	
	private VideoOptionType(Serializable defaultValue, EditValueHandler editValueHandler) {
		this.defaultValue = defaultValue;
		this.editValueHandler = editValueHandler;
	}

	@Override
	public Serializable getDefaultValue() {
		return defaultValue;
	}

	@Override
	public EditValueHandler getEditValueHandler() {
		return editValueHandler;
	}

	@Override
	public String getType() {
		return "CONSTANT";
	}
}
