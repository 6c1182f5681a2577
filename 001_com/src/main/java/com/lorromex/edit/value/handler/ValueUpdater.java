/*
 * Sits between a value button and its callback. It records the value each type had before this
 * button first changed it, and it refreshes the button text after each commit.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.edit.display.EditValueButton;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ValueUpdater implements EditValueCallback {
    EditValueButton button;

    EditValueCallback delegate;

    ValueUpdater(EditValueButton button, EditValueCallback delegate) {
        this.button = button;
        this.delegate = delegate;
    }

    @Override
    public Object getValue(EditValueType valueType) {
        return delegate.getValue(valueType);
    }

    /**
     * Originals are keyed by value type. An entry is added only while no non-null value is
     * recorded for that type, so later commits keep the first one.
     */
    Map originalValues = new HashMap();

    @Override
    public void commitValue(
            final EditValueType valueType,
            Serializable value,
            boolean checkpoint) {
        // When fireActivated returns true, every recorded original is written back with checkpoint
        // off, and the new value is not committed.
        if (button.fireActivated()) {
            for (Iterator i = originalValues.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                delegate.commitValue(
                        (EditValueType) entry.getKey(),
                        (Serializable) entry.getValue(),
                        false);
            }
            return;
        }
        if (originalValues.get(valueType) == null) {
            Serializable originalValue = (Serializable) delegate
                    .getValue(valueType);
            originalValues.put(valueType, originalValue);

        }
        // This commit runs after the original is saved, so the saved value is the one from before
        // this change.
        delegate.commitValue(valueType, value, checkpoint);

        updateButton();
    }

    @Override
    public void close() {
        delegate.close();
    }

    public void updateButton() {
        // Rebuilds the button's text map from the delegate, passing whether the button owns the
        // focus and whether it is in the active chain.
        Map buttonValues = button.scheduleToolTip().createValueMap(
                button.getDisplayProperties(),
                delegate,
                button.getOverlay(),
                button.getToolTipService(),
                button.isFocusOwner(),
                ComponentUtil.isInActiveChain(button));
        button.setValues(buttonValues);
    }
}
