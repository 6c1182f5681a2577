/*
 * Adapts ValueCallback to an Overlay. Each valueChanged stores the value for one fixed
 * EditValueType through setValueFlagged and passes done along. componentChanged and complete do
 * nothing.
 */
package com.lorromex.edit.value.control;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.ValueCallback;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;
import java.util.Objects;

import javax.swing.JComponent;

public class OverlayValueHandler implements ValueCallback {

    Overlay overlay;
    EditValueType type;

    public OverlayValueHandler(final Overlay overlay, final EditValueType type) {
        Objects.requireNonNull(overlay);
        Objects.requireNonNull(type);
        this.overlay = overlay;
        this.type = type;
    }

    @Override
    public void valueChanged(final Object value, final boolean done) {
        // A value that is not Serializable makes this cast throw ClassCastException.
        overlay.setValueFlagged(type, (Serializable) value, done);
    }

    @Override
    public void componentChanged(final JComponent component) {

    }

    @Override
    public void complete() {

    }
}
