package com.lorromex.tray.screenshot;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

/**
 * A window that the native enumeration reported, in screen coordinates, with its place in the
 * z-order (1 is the frontmost) and its title.
 */
class NativeWindowInfo
{
	static boolean   debugEnabled    = false;
	static int       zOrderCounter   = 0;
	static Set<Long> failedWindowIds = new HashSet<Long>();

	final Rectangle bounds;
	final int       zOrder;
	final String    title;

	NativeWindowInfo(int x,int y,int width,int height,int zOrder,String title)
	{
		this.bounds = new Rectangle(x,y,width,height);
		this.zOrder = zOrder;
		this.title = title;
	}
}
