/*
 * Proxy invocation handler that forwards each call to the wrapped RichTextValueType, except
 * getType, which always answers POSITION.
 */
package com.lorromex.edit.value.type;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class RichTextTypeProxyHandler implements InvocationHandler {
	final RichTextValueType type;

	RichTextTypeProxyHandler(RichTextValueType type) {
		this.type = type;
	}
	
	@Override
   public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
		// Override type to keep as POSITION
		if (method.getName().equals("getType")) {
			return "POSITION";
		}

	   // Exceptions thrown by the target reach the caller wrapped in InvocationTargetException.
	   return method.invoke(type, args);
   }
}
