/*
 * Declares the editable properties of a blur overlay; every constant goes through the single
 * constructor, so all are typed "POSITION".
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.handler.EditValueHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public enum BlurValueType implements EditValueType {
	position(new Point()),
	size(new Dimension()),
	blur(8),
	scaled(100),
	hide(1.0f);
	
	BlurValueType(Serializable defaultValue) {
		this.defaultValue = defaultValue;
		this.type = "POSITION";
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
	
	/**
	 * No constructor assigns this field, so getEditValueHandler returns null for every constant.
	 */
	EditValueHandler editValueHandler;
	
	String type;
}
