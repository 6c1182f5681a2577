/*
 * Builds the webcam menu entries from the native device names. The saved camera is marked active,
 * and the entries are tagged top, middle and bottom by their place in the list.
 */
package com.lorromex.display;

import com.lorromex.Native;

import java.util.ArrayList;
import java.util.List;

class WebcamListProvider implements MenuEntrySource
{
	final WebcamMenuHandler handler;

	WebcamListProvider(WebcamMenuHandler handler)
	{
		this.handler = handler;
	}

	public List getEntries()
	{
		List entries = new ArrayList();
		String[] devices = Native.getWebCamNames();
		String webCam = this.handler.owner.settings.getWebCam();
		DefaultMenuEntry lastEntry = null;
		boolean first = true;
		
		for (String entry : devices) 
		{
			entries.add(lastEntry = new DefaultMenuEntry(entry,
					entry).setActive(entry.equals(webCam))
					.setDescription(first ? "top" : "middle"));
			
			first = false;
		}
		
		// A single device is first tagged top, then retagged bottom; no devices gives an empty
		// list.
		if (lastEntry != null) 
		{
			lastEntry.setDescription("bottom");
		}
		
		return entries;
	}
}
