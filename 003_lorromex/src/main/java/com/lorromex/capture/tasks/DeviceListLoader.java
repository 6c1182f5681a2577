/*
 * Lists the entries found under a path and reports each one's full info, name and hash to a
 * listener. It calls onCancel once the loop ends, even when nothing was found.
 */
package com.lorromex.capture.tasks;

import com.lorromex.CaptionLoader;

import java.util.List;

public class DeviceListLoader implements Runnable
{
	private String path;
	private CaptionListListener listener;

	public DeviceListLoader(String path, CaptionListListener listener)
	{
		this.path = path;
		this.listener = listener;
	}

	public void run()
	{
		for (String deviceInfo : (List<String>) CaptionLoader.list(path))
		{
			String deviceName = CaptionLoader.getName(deviceInfo);
			String hash = CaptionLoader.getHash(deviceInfo);
			listener.onResult(deviceInfo, deviceName, hash);
		}
		// Marks the end of the listing; it is reached after every entry, or at once for an empty
		// list.
		listener.onCancel();
	}
}
