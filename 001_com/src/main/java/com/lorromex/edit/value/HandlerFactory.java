/*
 * Returns a new DefaultHandler, the font-name list provider, on every call.
 */
package com.lorromex.edit.value;

import com.lorromex.edit.value.handler.ValueListProvider;

public class HandlerFactory
{	
	public static ValueListProvider createHandler() {
		return new DefaultHandler();
	}
}
