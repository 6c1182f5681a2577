/*
 * Seeks the edit context to the start of the overlay base's overlayed selection when activated.
 * The inspector installs it on the shared done button while the preset view is shown.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ExitInspectorListener
implements ActivationListener {
    final TextTransitionPresetInspector inspector;

    ExitInspectorListener(TextTransitionPresetInspector textTransitionPresetInspector) {
        this.inspector = textTransitionPresetInspector;
    }

    @Override
    public void onActivate(EditButton editButton) {
        long selectionStart = this.inspector.m_overlayBase.getOverlayedSelection().getStart();
        this.inspector.m_overlayBase.editContext.seekTo(selectionStart);
    }
}
