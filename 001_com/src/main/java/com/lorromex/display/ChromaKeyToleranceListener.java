/*
 * Feeds the tolerance slider into the model as a fraction and marks drags with the
 * toleranceAdjusting flag.
 */
package com.lorromex.display;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChromaKeyToleranceListener implements ChangeListener {
    final WebCamOptionsDialogUI dialog;
    ChromaKeyToleranceListener(WebCamOptionsDialogUI dialog) {
        this.dialog = dialog;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        boolean adjusting = dialog.chromaKeyToleranceSlider.getValueIsAdjusting();
        
        if (adjusting) {
            dialog.getModel().setToleranceAdjusting(true);
        }
        
        // The slider value is read as a percentage, e.g. 35 becomes 0.35. The flag is raised
        // before the value is set and cleared only on the final event, so listeners can tell a
        // drag from its end.
        double tolerance = (dialog.chromaKeyToleranceSlider.getValue()/100D);
        
        dialog.getModel().setChromaKeyTolerance(tolerance);
        
        if (!adjusting) {
            dialog.getModel().setToleranceAdjusting(false);
        }
    }
}
