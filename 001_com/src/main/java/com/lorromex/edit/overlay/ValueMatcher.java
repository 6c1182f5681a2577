package com.lorromex.edit.overlay;

import com.lorromex.edit.value.type.EditValueType;

import java.util.Set;

/**
 * Callback to determine whether a given value type matches the given set.
 */
public interface ValueMatcher {

/**
 * Returns true if the value type matches the given set of values.
 */
boolean matches(EditValueType editValueType, Set values);

}
