/*
 * Wraps a text component as a value source whose value is its text, or null while it is hidden or
 * empty. The first addListener attaches a DocumentChangeListener, so edits reach notifyIfChanged.
 * That method runs the callbacks and then PublishOptions.refreshOptions only when the value has
 * really changed.
 */
package com.lorromex.edit.display;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class TextFieldModel implements ComponentValueField {
    private JTextComponent field;
    private String lastValue;
    private List listeners;
    final PublishOptions owner;

    protected TextFieldModel(PublishOptions owner, JTextComponent field) {
        this.owner = owner;
        // A non-null placeholder, so the first notifyIfChanged on a hidden or empty field still
        // counts as a change from null.
        this.lastValue = "---";
        this.listeners = new ArrayList();
        this.field = field;
    }

    public String getText() {
        return (!this.field.isVisible()) || (this.field.getText().length() == 0) ? null : this.field.getText();
    }

    @Override
    public void addListener(Runnable callback) {
        this.listeners.add(callback);
        // The document listener is attached on the first callback only, so there is one listener
        // however many callbacks are added.
        if (this.listeners.size() == 1)
            this.field.getDocument().addDocumentListener(new DocumentChangeListener(this));
    }

    public JTextComponent getComponent2() {
        return this.field;
    }

    public void notifyIfChanged() {
        // Fires when exactly one of the old and new values is null, or when both are non-null and
        // differ. For example, ab to abc fires, while empty to hidden does not, because both count
        // as null.
        if ((getText() == null) != (this.lastValue == null)) {
        } else if ((this.lastValue == null) || (getText().equals(this.lastValue))) {
            return;
        }
        this.lastValue = getText();
        for (Runnable callback : (List<Runnable>) this.listeners) {
            callback.run();
        }
        PublishOptions.refreshOptions(this.owner);
    }

    @Override
    public JComponent getComponent() {
        return getComponent2();
    }

    @Override
    public Object getDragFrame() {
        return getText();
    }
}
