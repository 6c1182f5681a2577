package com.lorromex;

import java.io.Serializable;

/**
 * Named value store. Values must be Serializable, and reads can supply a default.
 */
public interface CustomPublish$State {
	void setValue(String name, Serializable value);

	Object getValue(String name);

	Object getValue(String name, Object defaultValue);

	void clearValue(String name);
}
