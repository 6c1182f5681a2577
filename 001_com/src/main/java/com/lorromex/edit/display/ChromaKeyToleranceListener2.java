package com.lorromex.edit.display;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ChromaKeyToleranceListener2 implements AdjustmentListener
{
    final OverlayChromaKeyControls controls;

    ChromaKeyToleranceListener2(OverlayChromaKeyControls controls)
    {
        this.controls = controls;
    }


    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        int tolerance = controls.chromaKeyToleranceSlider.getValue();

        // The slider value is turned into a fraction, so 35 becomes 0.35.
        controls.getModel().setChromaKeyTolerance(tolerance / 100.0);
    }
}
