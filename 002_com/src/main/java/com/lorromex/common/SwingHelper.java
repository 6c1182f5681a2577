package com.lorromex.common;

import javax.swing.JTextArea;

/** FormUtils under the name its callers use. */
public class SwingHelper extends FormUtils
{
	/** Tab and Shift-Tab move the focus out of the text area instead of typing a tab. */
	public static void enableTabFocus(JTextArea area)
	{
		area.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		area.setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}
}
