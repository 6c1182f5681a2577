package com.lorromex.edit;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;
import java.util.Set;

public interface ValueStore extends TimeSpan {
    /**
     * The Set is raw, so its element type goes unchecked. Values are keyed by EditValueType.
     */
    Set getKeys();

    void setValue(EditValueType key, Serializable data);

    Serializable getValue(EditValueType key);

    void clearValue(EditValueType key);

    boolean applyRange(long start, long end, boolean updateSelection);

    boolean isModified();

    /**
     * A fixed store (an overlay's first edit point) can't be moved or removed.
     */
    boolean isFixed();
}
