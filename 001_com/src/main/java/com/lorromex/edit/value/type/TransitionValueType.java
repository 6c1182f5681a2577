/*
 * Editable properties of a transition. The kind is chosen from a list of all TransitionTypeValue
 * constants and defaults to fade; the direction map starts empty. Every constant reports the
 * Transition category.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.TransitionTypeValue;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.ListEditValueHandler;
import com.lorromex.edit.value.handler.TransitionDirectionMapValueHandler;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public enum TransitionValueType implements EditValueType {
	type(TransitionTypeValue.fade, new ListEditValueHandler(Arrays.asList(TransitionTypeValue.values())).setCategory("transitions")),
	/**
	 * The default map is one instance created with the constant, and getDefaultValue returns that
	 * same instance on every call.
	 */
	direction(new HashMap(), new TransitionDirectionMapValueHandler());
	
	Serializable defaultValue;
	EditValueHandler editValueHandler;
	
	private TransitionValueType(Serializable defaultValue, EditValueHandler editValueHandler) {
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
		return "Transition";
	}

}
