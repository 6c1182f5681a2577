/*
 * Reacts to activation of an edit button by switching the overlay's edit control into its
 * style-editing state. Both the panel and the overlay are handed in at construction and kept
 * final.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.tools.OverlayBase;

class EditStyleButtonListener implements ActivationListener {
	final StylePresetPanel presetPanel;
	final OverlayBase overlay;

	EditStyleButtonListener(StylePresetPanel stylePresetPanel, OverlayBase outlineOverlay) {
		this.presetPanel = stylePresetPanel;
		this.overlay = outlineOverlay;
	}

	@Override
    public void onActivate(EditButton button) {
		// Only the overlay is consulted here, and the second argument to setControlsState is null.
		this.overlay.getEditControl().setControlsState(OverlayEditControl.ControlsState.edit_style, null);
    }
}
