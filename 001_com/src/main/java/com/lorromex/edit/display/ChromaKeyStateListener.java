package com.lorromex.edit.display;

import com.lorromex.editor.Editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Refreshes the controls when the new value is true, otherwise hides the tooltip prompt
 */
class ChromaKeyStateListener implements PropertyChangeListener {
    final OverlayChromaKeyControls controls;

    ChromaKeyStateListener(OverlayChromaKeyControls controls) {
        this.controls = controls;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Any value other than Boolean.TRUE, including null, hides the tooltip prompt.
        if (Boolean.TRUE.equals(event.getNewValue())) {
            controls.refreshEnabledState();
        } else {
            Editor.getWindowManager().hidePrompt(controls.m_tooltipPrompt);
        }
    }
}
