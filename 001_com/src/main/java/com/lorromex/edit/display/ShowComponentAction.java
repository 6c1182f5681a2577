/*
 * Button listener that expands the panel to show the text field beside its button. On activation
 * it posts a ShowComponentRunnable to the Swing event queue instead of changing the layout at
 * once, so the rebuild runs after the current event, using the panel, field, model and button held
 * here.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

class ShowComponentAction implements ActivationListener {
    final JPanel panel;
    final JTextComponent field;
    final TextFieldModel model;
    final EditButton button;
    final PublishOptions options;

    ShowComponentAction(PublishOptions options, JPanel panel, JTextComponent field, TextFieldModel model, EditButton button) {
        this.options = options;
        this.panel = panel;
        this.field = field;
        this.model = model;
        this.button = button;
    }

    @Override
    public void onActivate(EditButton button) {
        EventQueue.invokeLater(new ShowComponentRunnable(this));
    }
}
