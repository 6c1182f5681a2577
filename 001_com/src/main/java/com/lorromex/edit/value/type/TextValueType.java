/*
 * Enumerates the editable properties of a text item with their defaults. Constants built with only
 * a default are POSITION values with no handler and no group. Those given a handler are STYLE
 * values in the text or background group, which ValueTypeHelper uses for filtering and grouping.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.HandlerFactory;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.TextBackgroundType;
import com.lorromex.edit.value.TextFontAndMaxWidthValue;
import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.EnumValueHandler;
import com.lorromex.edit.value.handler.IntegerValueHandler;
import com.lorromex.edit.value.handler.ListEditValueHandler;
import com.lorromex.edit.value.handler.ToggleValueHandler;
import com.lorromex.editor.Editor;

import java.awt.Point;
import java.io.Serializable;

public enum TextValueType implements GroupedValueType {
	textPosition(new Point()),
	textFontAndMaxWidth(new TextFontAndMaxWidthValue()),
	pointer(new Point(0, 0)),
	/**
	 * Starts at the shared unset sentinel, meaning no pointer position has been set yet.
	 */
	pointerPosition(EditValueType.unsetPosition),
	text(""),
	text_color(Editor.getDefaultTextColor(), new ColorValueHandler(), "text"),
	text_font("Arial", new ListEditValueHandler(HandlerFactory.createHandler()).setCategory("fontlist"), "text"),
	background_type(TextBackgroundType.rounded, new EnumValueHandler(TextBackgroundType.values()), "background"),
	background_color(Editor.getDefaultBackgroundColor(), new ColorValueHandler(), "background"),
	/**
	 * Opacity as a percentage from 0 to 100, matching the handler's range and its % unit.
	 */
	background_opacity(100, new IntegerValueHandler(0, 100, "%"), "background"),
	shadow(ShadowValue.fuzzy, new EnumValueHandler(ShadowValue.basicValues()), "background"),
	background_pointer(Boolean.TRUE, new ToggleValueHandler(Boolean.TRUE, Boolean.FALSE), "background"),
	opacity(Integer.valueOf(100)),
	scaled(Integer.valueOf(100)),
	hide(Float.valueOf(1));

	Serializable defaultValue;
	/**
	 * Null for the POSITION constants.
	 */
	EditValueHandler editValueHandler;
	String type;
	/**
	 * Null for POSITION constants and text or background for STYLE ones, so getGroups over all
	 * constants yields text, then background, in declaration order.
	 */
	String group;
	
	private TextValueType(Serializable defaultValue) {
		this.defaultValue = defaultValue;
		this.type = "POSITION";
	}

	private TextValueType(Serializable defaultValue, EditValueHandler editValueHandler, String group) {
		this.defaultValue = defaultValue;
		this.editValueHandler = editValueHandler;
		this.type = "STYLE";
		this.group = group;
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
		return type;
	}

	@Override
	public String getGroup() {
		return group;
	}
}
