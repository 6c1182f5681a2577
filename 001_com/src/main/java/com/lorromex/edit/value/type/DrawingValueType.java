/*
 * Declares the editable properties of a freehand drawing overlay, pairing each with a default;
 * only color and thickness get an edit handler and are therefore "STYLE", the rest "POSITION".
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.IntegerValueHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public enum DrawingValueType implements EditValueType {
	position(new Point()),
	size(new Dimension()),
	drawFromAudioName(""),
	/**
	 * Red is stored as its packed ARGB int, so the default is 0xFFFF0000 with full alpha.
	 */
	color(Color.RED.getRGB(), new ColorValueHandler()), 
	/**
	 * Thickness starts at 5 within the handler's 1 to 50 range.
	 */
	thickness(5, new IntegerValueHandler(1, 50)),
	opacity(100),
	scaled(100),
	hide(1.0f)

	;
	
	DrawingValueType(Serializable defaultValue) {
		this.defaultValue = defaultValue;
		this.type = "POSITION";
	}
		
	DrawingValueType(Serializable defaultValue, EditValueHandler editValueHandler) {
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
	String type;
}
