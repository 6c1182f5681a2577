package com.lorromex.edit.value.type;

import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.handler.EditValueHandler;

import java.io.Serializable;

/**
 * The start and end transition of an overlay. Both are "OVERLAY_TRANSITION" values that default
 * to no transition, edited through an OverlayTransitionHandler for their side.
 */
public enum OverlayTransitionValueType implements EditValueType {
	start,
	end;

	/** value editor handler, made on first use since it refers back to this constant. */
	private EditValueHandler m_editValueHandler;

	@Override
	public String getType() {
		return "OVERLAY_TRANSITION";
	}

	@Override
	public Serializable getDefaultValue() {
		return OverlayTransitionValue.createNone();
	}

	@Override
	public synchronized EditValueHandler getEditValueHandler() {
		if (m_editValueHandler == null) {
			m_editValueHandler = new OverlayTransitionHandler(this);
		}
		return m_editValueHandler;
	}
}
