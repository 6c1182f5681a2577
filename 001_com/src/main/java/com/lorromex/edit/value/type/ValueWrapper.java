/*
 * Base wrapper pairing a value with a flag; its conversions between stored and edit forms return
 * the input unchanged, and subclasses override them.
 */
package com.lorromex.edit.value.type;

public class ValueWrapper {

	Object value;
	boolean flag;
	
	public ValueWrapper(Object value, boolean flag) {
		this.value = value;
		this.flag = flag;
	}

	public Object getValue() {
		return value;
	}

	public boolean getFlag() {
		return flag;
	}

	public Object toEditValue(Object storedValue) {
		return storedValue;
	}

	public Object toStoredValue(Object editValue) {
		return editValue;
	}

}
