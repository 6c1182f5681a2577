/*
 * Normalises any Number to an Integer in both directions, truncating fractions, so a stored 2.7 is
 * edited as 2.
 */
package com.lorromex.edit.value.type;

final class IntegerValueWrapper extends ValueWrapper {

	IntegerValueWrapper(Object value, boolean flag) {
		super(value, flag);
	}

	@Override
	public Object toEditValue(Object storedValue) {
		return ((Number)storedValue).intValue();
	}

	@Override
	public Object toStoredValue(Object editValue) {
		return ((Number)editValue).intValue();
	}

}
