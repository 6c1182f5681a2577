/*
 * Adapts a text field and its pair of edit buttons to ToggleComponentField, so that a checked
 * state stands for whether the field is shown. Text, component and listeners are all delegated to
 * the TextFieldModel, which the show and hide actions also update.
 */
package com.lorromex.edit.display;

import com.lorromex.display.EditButton;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

class ComponentStateBinding implements ToggleComponentField {
    final JTextComponent field;
    final EditButton button;
    final EditButton otherButton;
    final TextFieldModel model;
    final PublishOptions options;

    ComponentStateBinding(PublishOptions options, JTextComponent field, EditButton button, EditButton otherButton, TextFieldModel model) {
        this.options = options;
        this.field = field;
        this.button = button;
        this.otherButton = otherButton;
        this.model = model;
    }

    @Override
    public void setChecked(boolean checked) {
        // Acts only when visibility disagrees with the request. Checking a hidden field activates
        // button, and unchecking a visible one activates otherButton. A state that already matches
        // does nothing, so repeated calls never re-activate a button.
        if (checked) {
            if (!this.field.isVisible()) this.button.activate();
        } else if (this.field.isVisible()) this.otherButton.activate();
    }

    public String getText() {
        return this.model.getText();
    }

    @Override
    public JComponent getComponent() {
        return this.model.getComponent2();
    }

    @Override
    public void addListener(Runnable callback) {
        this.model.addListener(callback);
    }

    @Override
    public Object getDragFrame() {
        // The drag frame is the model's text, so it is null while the field is hidden or empty.
        return getText();
    }
}
