/*
 * Converts between an Alignment stored in the model and the integer style constant used while
 * editing, in both directions.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.type.RichTextValueType.Alignment;

final class AlignmentValueWrapper extends ValueWrapper {

	AlignmentValueWrapper(Object value, boolean flag) {
		super(value, flag);
	}

	@Override
	public Object toEditValue(Object storedValue) {
		return ((Alignment)storedValue).getStyleConstant();
	}

	@Override
	public Object toStoredValue(Object editValue) {
		return Alignment.fromStyleConstant(((Integer)editValue).intValue());
	}

}
