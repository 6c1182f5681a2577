/*
 * Copies the tolerance slider's adjusting flag into the chroma key model on every change. This
 * lets the model tell a drag still in progress from a settled value.
 */
package com.lorromex.edit.display;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes on whether the tolerance slider is still being adjusted
 */
class ChromaKeyToleranceListener implements ChangeListener {
    final OverlayChromaKeyControls controls;

    ChromaKeyToleranceListener(OverlayChromaKeyControls controls) {
        this.controls = controls;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        controls.getModel().setToleranceAdjusting(controls.chromaKeyToleranceSlider.getValueIsAdjusting());
    }
}
