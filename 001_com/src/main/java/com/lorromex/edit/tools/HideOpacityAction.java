/*
 * Listener for the hide button placed beside the opacity slider. It hides the overlay at once and
 * defers the controls refresh to HideOpacityLater.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.overlays.BaseOverlay;

import java.awt.EventQueue;

class HideOpacityAction implements ActivationListener {
    final BaseOverlay overlay;
    final OverlayEditPanel owner;

    HideOpacityAction(OverlayEditPanel tool, BaseOverlay o) {
        this.owner = tool;
        overlay = o;
    }

    @Override
    public void onActivate(EditButton button) {
        overlay.setHidden(true);
        EventQueue.invokeLater(new HideOpacityLater(this));
    }
}
