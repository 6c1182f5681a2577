/*
 * Listens for value changes on an overlay and schedules a button sync of the style panel on the
 * event dispatch thread. It detaches itself from the overlay once the panel is no longer showing.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

import javax.swing.SwingUtilities;

class OverlayRefreshListener implements ValueSetter {
	boolean pending;
	final StylePresetPanel presetPanel;

	OverlayRefreshListener(StylePresetPanel stylePresetPanel) {
		this.presetPanel = stylePresetPanel;
	}

	@Override
    public void setValue(Overlay overlay, EditValueType valueType, ValueStore store, Serializable prevValue, Serializable newValue, boolean local) {
		if (!this.presetPanel.isShowing()) {
			overlay.removeListener(this);
			return;
		}
		// Every change queues a task but sets one shared flag, so RefreshTask syncs at most once
		// per burst of changes.
		this.pending = true;
		SwingUtilities.invokeLater(new RefreshTask(this));
	}

}
