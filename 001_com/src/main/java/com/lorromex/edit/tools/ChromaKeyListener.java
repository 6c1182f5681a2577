package com.lorromex.edit.tools;

import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.edit.overlay.overlays.ImageOverlay;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChromaKeyListener implements PropertyChangeListener {
    final ImageOverlay overlay;
    final OverlayEditPanel owner;

    ChromaKeyListener(OverlayEditPanel panel, ImageOverlay imageOverlay) {
        this.owner = panel;
        this.overlay = imageOverlay;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        ChromaKeyImageFilter filter = owner.editor.chromaKeyControls.getModel().createFilter();
        // While the eyedropper picks a colour, the overlay shows its image without the key.
        overlay.getModel().setForceFilter(owner.editor.chromaKeyControls.getModel().getChromaKeyEyedropperActive());
        // For example, "toleranceAdjusting" with the new value FALSE marks the end of a drag.
        boolean adjustmentFinished = "toleranceAdjusting".equals(evt.getPropertyName()) && Boolean.FALSE.equals(evt.getNewValue()); //$NON-NLS-1$
        if (!filter.equals(overlay.getChromaKeyFilter())) {
            // changed somehow (any property)
            overlay.setChromaKeyFilter(filter);
        } else {
            if (adjustmentFinished) {
                // record in history if done adjusting a value
                owner.editor.saveUndo("chromaKeyImageFilter"); //$NON-NLS-1$
            } else {
                owner.editor.properties.clearPreviewCache();
                owner.editor.properties.repaintPreview();
            }
        }
    }
}
