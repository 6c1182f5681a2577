/*
 * Single-method callback that invokes a named method with string varargs and returns an Object
 * result.
 */
package com.lorromex.common;

public interface ScriptInvoker {
	public Object invoke(String method, String... args);
}
