package com.lorromex.common;

import javax.swing.JFrame;

/** The window other windows of the app belong to. */
public class WindowUtil
{
	public static JFrame getParentWindow()
	{
		return AppContext.getMainFrame();
	}
}
