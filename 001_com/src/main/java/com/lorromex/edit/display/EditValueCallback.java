package com.lorromex.edit.display;

import java.io.Serializable;

import com.lorromex.edit.value.type.EditValueType;

/**
 * Callback for an edit value button, used to read and commit
 * the value being edited.
 */
public interface EditValueCallback
{
    public Object getValue(EditValueType et);
    /**
     * isLive true marks an intermediate value. A commit with false follows by the time the editor
     * window closes.
     */
    public void commitValue(EditValueType et, Serializable value, boolean isLive);
    public void close();
}
