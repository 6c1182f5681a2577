/*
 * Edit-value callback tied to a panel's overlay: it reads values by type, commits edits back
 * through setValueFlagged with the dragging flag, and repacks the editor's edit control on close.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class ToolDataAccessor implements EditValueCallback {
    final OverlayEditPanel tool;

    ToolDataAccessor(OverlayEditPanel tool) {
        this.tool = tool;
    }

    @Override
    public Object getValue(EditValueType type) {
        return tool.overlay.getValue(type);
    }

    @Override
    public void commitValue(EditValueType type, Serializable value, boolean isDragging) {
        tool.overlay.setValueFlagged(type, value, isDragging);
    }

    @Override
    public void close() {
        tool.editor.packEditControl();
    }
}
