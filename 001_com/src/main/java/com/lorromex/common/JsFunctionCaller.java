/*
 * Calls the named function with string arguments and returns its result.
 */
package com.lorromex.common;

public interface JsFunctionCaller 
{
	public Object call(String func, String... args);
}
