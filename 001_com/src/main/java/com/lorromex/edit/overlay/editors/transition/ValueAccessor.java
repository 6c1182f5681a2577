/*
 * Connects the detail view's EditValuesControl to the inspector's overlay. Reads come straight
 * from m_overlay, commits pass the adjusting flag on to setValueFlagged, and close repacks the
 * overlay base's edit control.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class ValueAccessor
implements EditValueCallback {
    final TextTransitionPresetInspector inspector;

    ValueAccessor(TextTransitionPresetInspector textTransitionPresetInspector) {
        this.inspector = textTransitionPresetInspector;
    }

    @Override
    public Object getValue(EditValueType editValueType) {
        return this.inspector.m_overlay.getValue(editValueType);
    }

    @Override
    public void commitValue(EditValueType editValueType, Serializable serializable, boolean adjusting) {
        this.inspector.m_overlay.setValueFlagged(editValueType, serializable, adjusting);
    }

    @Override
    public void close() {
        this.inspector.m_overlayBase.packEditControl();
    }
}
