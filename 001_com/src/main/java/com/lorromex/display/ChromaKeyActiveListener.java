/*
 * Keeps the dialog's chroma key check box in step with the model, reloading it from
 * getChromaKeyActive on each property event it receives.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChromaKeyActiveListener implements PropertyChangeListener {
    final WebCamOptionsDialogUI dialog;
    ChromaKeyActiveListener(WebCamOptionsDialogUI dialog) {
        this.dialog = dialog;
    }
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        dialog.chromaKeyCheckBox.setSelected(dialog.getModel().getChromaKeyActive());
    }
}
