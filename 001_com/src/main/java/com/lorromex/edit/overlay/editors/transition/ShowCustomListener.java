/*
 * Switches the inspector to its detail view and requests a repack. The preset view installs it on
 * its show-custom button.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ShowCustomListener
implements ActivationListener {
    final TextTransitionPresetInspector inspector;

    ShowCustomListener(TextTransitionPresetInspector textTransitionPresetInspector) {
        this.inspector = textTransitionPresetInspector;
    }

    @Override
    public void onActivate(EditButton editButton) {
        this.inspector.showDetailView(true);
    }
}
