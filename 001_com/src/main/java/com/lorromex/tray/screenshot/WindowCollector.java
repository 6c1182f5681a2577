/*
 * Native window enumeration callback that keeps only the windows worth highlighting on the active
 * monitor. Each call first advances the shared NativeWindowInfo.zOrderCounter. It then rejects
 * untitled windows, the overlay itself, empty bounds, windows off the active monitor, windows
 * whose id failed the earlier hit test and, on Windows, Program Manager. Windows that pass are
 * appended to windows with the counter value as their z-order.
 */
package com.lorromex.tray.screenshot;

import com.lorromex.FrameCallback;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

import java.awt.Rectangle;
import java.util.ArrayList;

final class WindowCollector implements FrameCallback
{
	final SelectCaptureJPanel panel;
	final Rectangle           activeBounds;
	final ArrayList           windows;


	WindowCollector(SelectCaptureJPanel panel,Rectangle activeBounds,ArrayList windows)
	{
		this.panel = panel;
		this.activeBounds = activeBounds;
		this.windows = windows;
	}


	@Override
	public void onFrame(long windowId,String title,int x,int y,int width,int height)
	{
		// Incremented before any filter, so rejected windows still use up a number: if it starts
		// at 0 and the second of three windows is rejected, the kept ones get 1 and 3.
		NativeWindowInfo.zOrderCounter++;
		if (NativeWindowInfo.debugEnabled)
		{
			Logger3.debug("  x %d y %d width %d height %d z-order %d title %s",x,y,width,height,NativeWindowInfo.zOrderCounter,null == title ? "NULL" : title);
		}
		// Reject windows with null titles.
		if (null == title)
		{
			if (NativeWindowInfo.debugEnabled)
			{
				Logger3.debug(  "    Rejecting because it has no title.");
			}
			return;
		}
		// Ignore our own overlay window.
		if (title.equals("Screencast-O-Matic Screen Snapshot Capture"))
		{
			if (NativeWindowInfo.debugEnabled)
			{
				Logger3.debug(  "    Rejecting because it is OUR window.");
			}
			return;
		}
		// Reject windows that are effectively invisible on screen.
		Rectangle bounds = new Rectangle(x,y,width,height);
		// isEmpty is true when either width or height is zero or negative, e.g. 800 by 0.
		if (bounds.isEmpty())
		{
			if (NativeWindowInfo.debugEnabled)
			{
				Logger3.debug(  "    Rejecting because it has 0 width and 0 height.");
			}
			return;
		}
		// Reject windows that are positioned completely off of the active monitor.
		Rectangle panelRectangle = panel.toPanelRectangle(bounds);
		// Any overlap keeps the window, even a single pixel of a window that lies mostly on
		// another monitor.
		if (!activeBounds.intersects(panelRectangle))
		{
			if (NativeWindowInfo.debugEnabled)
			{
				Logger3.debug(  "    Rejecting because it completely positioned off of the active monitor.");
			}
			return;
		}
		// Reject windows that failed the initial hit test.
		if (NativeWindowInfo.failedWindowIds.contains(windowId))
		{
			if (NativeWindowInfo.debugEnabled)
			{
				Logger3.debug(  "    Rejecting because it failed initial hit test.");
			}
			return;
		}
		// Reject Windows OS Program Manager.  (A full screen invisible window).
		if (PlatformUtils.isWindows() && title.equalsIgnoreCase("Program Manager"))
		{
			if (NativeWindowInfo.debugEnabled)
			{
				Logger3.debug(  "    Rejecting because it is the Windows OS Program Manager.  (A full screen invisible window).");
			}
			return;
		}
		windows.add(new NativeWindowInfo(x,y,width,height,NativeWindowInfo.zOrderCounter,title));
	}
}
