/*
 * Passes each property to every state handler whose key is a prefix of its name. Handlers keyed
 * "a" and "ab" both receive "abc".
 */
package com.lorromex.editor;

import com.lorromex.common.PropertyWriter;

class EventRouter implements PropertyWriter
{
	public void setProperty(String property, String value)
	{
		for (String key : EditorController.stateHandlers.keySet())
		{
			if (property.startsWith(key))
				EditorController.stateHandlers.get(key).setProperty(property, value);
		}
	}
}
