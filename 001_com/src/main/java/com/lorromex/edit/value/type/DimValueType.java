/*
 * Lists the editable properties of a dim overlay with defaults, where the constructor picks the
 * category: defaults alone give "POSITION" and no handler, and defaults with a handler give
 * "STYLE".
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.DimShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.EnumValueHandler;
import com.lorromex.edit.value.handler.IntegerValueHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public enum DimValueType implements EditValueType {
	position(new Point()),
	size(new Dimension()),
	/**
	 * Magnify position and size start from the shared markers declared on EditValueType, not from
	 * new instances, so every dim overlay gets those same default objects.
	 */
	magnify_position(EditValueType.unsetPosition),
	magnify_size(EditValueType.unsetDimension),
	color(0, new ColorValueHandler()), 
	/**
	 * Opacity and blur each get a handler limited to 0 through 100 with a "%" suffix; opacity
	 * defaults to 80, blur to 0.
	 */
	opacity(80, new IntegerValueHandler(0, 100, "%")),
	blur(0, new IntegerValueHandler(0, 100, "%")),	
	shape(DimShapeValue.box, new EnumValueHandler(DimShapeValue.values())),
	shadow(ShadowValue.fuzzy, new EnumValueHandler(ShadowValue.basicValues())),
	stroke(null),
	scaled(100),
	hide(1.0f);
	
	DimValueType(Serializable defaultValue) {
		this.defaultValue = defaultValue;
		this.type = "POSITION";
	}
		
	DimValueType(Serializable defaultValue, EditValueHandler editValueHandler) {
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
