package com.lorromex.editor;

import com.lorromex.display.ValueListener;

/**
 * Listener of the editor display's state: each new state reaches setState.
 */
public interface EditorDisplayListener<T> extends ValueListener
{
	public default void setState(T state)
	{
	}

	@Override
	public default void accept(Object value)
	{
		setState((T) value);
	}
}
