/*
 * Keeps an overlay's opacity in step with the editor's opacity slider, turning the slider value
 * into a fraction and repainting overlays after every adjustment.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.overlay.overlays.BaseOverlay;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class OpacityAdjustmentListener implements AdjustmentListener {
	final BaseOverlay overlay;
	final OverlayEditPanel controls;

	OpacityAdjustmentListener(OverlayEditPanel controls, BaseOverlay overlay) {
		this.controls = controls;
		this.overlay = overlay;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent event) {
		// Reads the slider itself rather than the event, so the value matches what the editor's
		// slider shows.
		int value = controls.editor.opacitySlider.getValue();
		// A slider value of 75 becomes 0.75f; the adjusting flag passes on whether the slider is
		// still being dragged.
		overlay.setOpacity((float)value / 100.0f, controls.editor.opacitySlider.getValueIsAdjusting());
		controls.editor.overlayContainer.refreshOverlays();
	}
}
