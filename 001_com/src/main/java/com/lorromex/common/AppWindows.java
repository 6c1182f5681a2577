package com.lorromex.common;

import javax.swing.JFrame;

/** The window other windows of the app belong to. */
public class AppWindows
{
	public static JFrame getOwner()
	{
		return AppContext.getMainFrame();
	}
}
