/*
 * Declares the editable properties of an arrow overlay, each constant carrying a default value, an
 * optional edit handler and a category string. The constructor used decides the category: a bare
 * default gives "POSITION" with no handler, while a default plus handler gives "STYLE".
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.EnumValueHandler;
import com.lorromex.edit.value.handler.IntegerValueHandler;
import com.lorromex.editor.Editor;

import java.awt.Point;
import java.io.Serializable;

public enum ArrowValueType implements EditValueType {
	arrow_start(new Point()),
	arrow_end(new Point()),
	/**
	 * The overlay background color is read once when the enum class initializes, so later changes
	 * to it do not alter this default.
	 */
	color(Editor.getOverlayBackgroundColor(), new ColorValueHandler()),
	thickness(20, new IntegerValueHandler(3, 50)),
	shadow(ShadowValue.fuzzy, new EnumValueHandler(ShadowValue.basicValues())),
	opacity(100),	
	hide(1.0f),
	scaled(100),
	;
	
	ArrowValueType(Serializable defaultValue) {
		this.defaultValue = defaultValue;
		this.type = "POSITION";
	}
		
	ArrowValueType(Serializable defaultValue, EditValueHandler editValueHandler) {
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
