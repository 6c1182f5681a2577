/*
 * Returns the inspector to its preset view when activated. It is installed on the done button
 * while the detail view is shown, and passes true so the edit control is repacked.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class LoadThumbnailViewListener
implements ActivationListener {
    final TextTransitionPresetInspector inspector;

    LoadThumbnailViewListener(TextTransitionPresetInspector textTransitionPresetInspector) {
        this.inspector = textTransitionPresetInspector;
    }

    @Override
    public void onActivate(EditButton editButton) {
        this.inspector.showPresets(true);
    }
}
