/*
 * Single-method callback that maps one object to a result object.
 */
package com.lorromex.common;

public interface ActionCallback
{
	public Object apply(Object o);
   
}
