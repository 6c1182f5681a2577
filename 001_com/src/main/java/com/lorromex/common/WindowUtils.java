package com.lorromex.common;

import com.apple.eawt.Application;

import java.awt.Image;
import java.awt.Menu;
import java.awt.PopupMenu;

public class WindowUtils
{	
	//Explicitly set the OS X dock icon image
	public static void setDockIcon(Image i)
	{
		// com.apple.eawt exists only on macOS JDKs.
		Application.getApplication().setDockIconImage(i);
	}
	
	public static Image getDockIcon()
	{
		return Application.getApplication().getDockIconImage();
	}
	
	//Set the OS X dock menu; the menu must be a PopupMenu
	public static void setDockMenu(Menu m)
	{
		// A Menu that is not a PopupMenu throws ClassCastException.
		Application.getApplication().setDockMenu((PopupMenu)m);
	}

	/** setDockIcon and setDockMenu under the name some callers use. */
	public static void updateTray(Image i)
	{
		setDockIcon(i);
	}

	public static void updateTray(PopupMenu m)
	{
		setDockMenu(m);
	}
}
