package com.lorromex.editor.body;

import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class ShotResizeCheckTask implements Runnable, ValueSetter {
	final Edit2ShotBody body;

	ShotResizeCheckTask(Edit2ShotBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		// Compact mode applies when either side is under 300, e.g. 320 by 280.
		body.overlayContainer.setCompact(body.overlayContainer.getContentBounds().getWidth() < 300.0D || body.overlayContainer.getContentBounds().getHeight() < 300.0D);
	}

	/**
	 * Any change of the shot overlay checks the compact mode again.
	 */
	@Override
	public void setValue(Overlay overlay, EditValueType type, ValueStore store, Serializable newValue, Serializable oldValue, boolean immediate) {
		run();
	}
}
