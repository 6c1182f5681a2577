package com.lorromex.edit.overlay;

import com.lorromex.edit.value.OverlayValueInterpolator;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

/**
 * Creates the value object for a value type from the given value.
 */
public interface OverlayValueFactory {

/**
 * Builds the interpolator that holds the given value for this value type.
 */
OverlayValueInterpolator createValue(EditValueType editValueType, Serializable value);

}
