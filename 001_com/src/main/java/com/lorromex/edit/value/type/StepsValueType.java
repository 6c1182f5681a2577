/*
 * Declares the properties of an overlay drawn with fill, outline and text colors, a font and a
 * step number, with every category passed explicitly to a single constructor. "STYLE" constants
 * carry an edit handler; "POSITION" and "CONSTANT" constants have none.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.handler.EnumValueHandler;
import com.lorromex.edit.value.HandlerFactory;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.ListEditValueHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public enum StepsValueType implements EditValueType {
	/**
	 * 0xF27C59 is stored through getRGB with full alpha, giving 0xFFF27C59.
	 */
	fill(new Color(0xF27C59).getRGB(), "STYLE", new ColorValueHandler(false, true)), 
	outline(Color.WHITE.getRGB(), "STYLE", new ColorValueHandler(false, true)), 
	text(Color.WHITE.getRGB(), "STYLE", new ColorValueHandler(false, true)), 
	font("Arial Black", "STYLE", new ListEditValueHandler(HandlerFactory.createHandler(), false).setCategory("fontlist")), 
	shadow(ShadowValue.fuzzy, "STYLE", new EnumValueHandler(ShadowValue.basicValues())), 
	position(new Point(), "POSITION", null), 
	/**
	 * Unlike the other position properties here, size starts at 50 by 50 rather than empty.
	 */
	size(new Dimension(50,50), "POSITION", null), 
	hide(1.0f, "POSITION", null), 
	opacity(100, "POSITION", null), 	
	scaled(100, "POSITION", null), 
	rotation(0, "POSITION", null), 
	stepNumber(1, "CONSTANT", null), 
	redrawToggle(false, "CONSTANT", null),
	/**
	 * The clock is read once when the enum initializes, so every use shares that class-load time
	 * as its default.
	 */
	lastModified(System.currentTimeMillis(), "CONSTANT", null),
	;
	
	private Serializable defaultValue;
	private String editValueType;
	private EditValueHandler editValueHandler;
	
	StepsValueType(Serializable dv, String ed, EditValueHandler eh) {
		this.defaultValue = dv;
		this.editValueType = ed;
		this.editValueHandler = eh;
	}
	
	@Override
	public String getType() {
		return this.editValueType;
	}
	
	@Override
	public Serializable getDefaultValue() {
		return this.defaultValue;
	}

	@Override
	public EditValueHandler getEditValueHandler() {
		return this.editValueHandler;
	}
	
}
