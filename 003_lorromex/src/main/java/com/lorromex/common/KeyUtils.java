package com.lorromex.common;

import java.awt.event.KeyEvent;

/** Key helpers (see PlatformUtils). */
public class KeyUtils
{
	/** Whether the menu shortcut key (Cmd on the Mac, Ctrl elsewhere) is held. */
	public static boolean isShortcutDown(KeyEvent e)
	{
		return PlatformUtils.isShortcutModifierDown(e);
	}

	/** Delete, or Backspace (the delete key of Mac keyboards). */
	public static boolean isDeleteKey(KeyEvent e)
	{
		return e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE;
	}
}
