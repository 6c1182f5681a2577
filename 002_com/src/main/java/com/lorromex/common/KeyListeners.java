package com.lorromex.common;

import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.List;

/** GlobalKeyListeners under the names this part uses. */
public class KeyListeners extends GlobalKeyListeners
{
	public static void install() { installEventQueueHook(); }
	public static void add(KeyListener l) { addKeyListener(l); }
	public static void remove(KeyListener l) { removeKeyListener(l); }
	public static List clear() { return drainKeyListeners(); }

	public static void addAll(Collection listeners)
	{
		for (Object l : listeners)
			addKeyListener((KeyListener) l);
	}

	/** A copy of the key listeners registered now. */
	public static List getListeners()
	{
		return new java.util.ArrayList(keyListeners);
	}
}
