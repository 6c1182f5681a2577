/*
 * Wraps a value model so that its text falls back to a default. currentValue returns the model's
 * string unless it is null or empty, in which case it returns defaultValue. The component and
 * listeners come straight from the wrapped model. getDragFrame returns the text after the fallback
 * is applied.
 */
package com.lorromex.edit.publish;

import com.lorromex.edit.display.ComponentValueField;
import com.lorromex.edit.display.ValueModel;

import javax.swing.JComponent;

class FallbackStateValue implements ComponentValueField {
    final BasePublisher publisher;
    final ValueModel source;
    final String defaultValue;

    FallbackStateValue(BasePublisher publisher, ValueModel source, String defaultValue) {
        this.publisher = publisher;
        this.source = source;
        this.defaultValue = defaultValue;
    }

    public String currentValue() {
        String recordedValue = (String)source.getValue();
        return recordedValue != null && recordedValue.length() > 0 ? recordedValue : defaultValue;
    }

    @Override // com.lorromex.edit.display.ComponentValueField
    public JComponent getComponent() {
        // The source must also be a ComponentValueField, or the cast throws ClassCastException.
        return ((ComponentValueField) source).getComponent();
    }

    @Override // com.lorromex.edit.display.ComponentValueField
    public void addListener(Runnable value) {
        source.addListener(value);
    }

    @Override // com.lorromex.edit.display.ComponentValueField
    public Object getDragFrame() {
        return currentValue();
    }
}
