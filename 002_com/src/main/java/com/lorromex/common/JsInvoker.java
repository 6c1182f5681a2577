/*
 * Declares one method that calls a named script function with string arguments.
 */
package com.lorromex.common;

public interface JsInvoker
{
	public Object callJs( String func, String... args );
}
