/*
 * Button listener that collapses a text field so that only its button remains in the panel. On
 * activation it does not touch the layout itself. Instead it posts a HideComponentRunnable to the
 * Swing event queue, so the change runs after the current event has been dispatched, using the
 * field, model, panel and button held here.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

class HideComponentAction implements ActivationListener {
    final JTextComponent field;
    final TextFieldModel model;
    final JPanel panel;
    final EditButton button;
    final PublishOptions options;

    HideComponentAction(PublishOptions options, JTextComponent field, TextFieldModel model, JPanel panel, EditButton button) {
        this.options = options;
        this.field = field;
        this.model = model;
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void onActivate(EditButton button) {
        EventQueue.invokeLater(new HideComponentRunnable(this));
    }
}
