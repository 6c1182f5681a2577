package com.lorromex.common;

/**
 * A interface to convert a value into another form.
 *
 */
public interface ValueConverter extends KeyMapper {
	
	/**
	 * The result may have a different type than the input, so callers cast it.
	 */
	Object convert(Object originalValue);

}
