/*
 * Lists the editable properties of a background overlay with their defaults; only color has an
 * edit handler.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;

public enum BackgroundValueType implements EditValueType {
	size(new Dimension()),
	hide(1.0f),
	/**
	 * The default is stored as a packed ARGB int from getRGB, not as a Color object.
	 */
	color(Color.BLACK.getRGB(), new ColorValueHandler(true, false));
	;
	
	BackgroundValueType(Serializable defaultValue) {
		this.defaultValue = defaultValue;
	}
		
	BackgroundValueType(Serializable defaultValue, EditValueHandler editValueHandler) {
		this.defaultValue = defaultValue;
		this.editValueHandler = editValueHandler;
		this.type = "STYLE";
	}
	
	@Override
	public Serializable getDefaultValue() {
		return this.defaultValue;
	}

	@Override
	public EditValueHandler getEditValueHandler() {
		return editValueHandler;
	}
	
	@Override
	public String getType() {
		return this.type;
	}
	
	/** The default value. */
	Serializable defaultValue;
	
	EditValueHandler editValueHandler;
	
	/** The type, either position or style. */
	String type = "POSITION";
}
