/*
 * Declares the start and end direction properties of an overlay transition, both categorised
 * "OVERLAY_TRANSITION" and defaulting to none. The two differ only in the boolean passed to their
 * TransitionDirectionValueHandler.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.OverlayTransitionDirectionValue;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.TransitionDirectionValueHandler;

import java.io.Serializable;

public enum OverlayTransitionDirectionValueType implements EditValueType {
	start_direction("OVERLAY_TRANSITION", OverlayTransitionDirectionValue.none, new TransitionDirectionValueHandler(true)),
	end_direction("OVERLAY_TRANSITION", OverlayTransitionDirectionValue.none, new TransitionDirectionValueHandler(false)),
	;

	/**
	 * The category is passed in explicitly rather than derived from which constructor is used.
	 */
	OverlayTransitionDirectionValueType(String type, OverlayTransitionDirectionValue defaultValue, EditValueHandler editValueHandler) {
		this.m_type = type;
		this.m_defaultValue = defaultValue;
		this.m_editValueHandler = editValueHandler;
	}

	@Override
	public String getType() {
		return this.m_type;
	}
	
	@Override
	public Serializable getDefaultValue() {
		return this.m_defaultValue;
	}

	@Override
	public EditValueHandler getEditValueHandler() {
		return this.m_editValueHandler;
	}
	
	/** The default value. */
	OverlayTransitionDirectionValue m_defaultValue;
	
	/** value editor handler. */
	EditValueHandler m_editValueHandler;
	
	String m_type;
}
