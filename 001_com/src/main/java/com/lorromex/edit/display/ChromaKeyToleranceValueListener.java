/*
 * On every slider adjustment, reads the chroma-key tolerance slider and stores its integer value
 * in the controls' model as a fraction.
 */
package com.lorromex.edit.display;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ChromaKeyToleranceValueListener implements AdjustmentListener
{
    final OverlayChromaKeyControls controls;

    ChromaKeyToleranceValueListener(OverlayChromaKeyControls controls)
    {
        this.controls = controls;
    }


    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        int tolerance = controls.chromaKeyToleranceSlider.getValue();

        // Dividing by 100.0 turns a slider value of 35 into 0.35; a floating-point divisor keeps
        // this from truncating to 0.
        controls.getModel().setChromaKeyTolerance(tolerance / 100.0);
    }
}
