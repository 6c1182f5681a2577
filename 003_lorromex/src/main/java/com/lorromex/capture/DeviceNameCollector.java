/*
 * Gathers microphone names as they are announced and settles on one default input for a
 * MicSetupSettings object. It then wakes any thread waiting on that object.
 */
package com.lorromex.capture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DeviceNameCollector implements MicChangeListener
{
	List names;
	final MicSetupSettings target;

	DeviceNameCollector(MicSetupSettings settings)
	{
		this.target = settings;
		names = new ArrayList();
	}

	public void addMicName(String s)
	{
		names.add(s);
		// Preferred names override each other, so the last matching name reported wins.
		if (s.startsWith("Primary ")
				|| s.startsWith("Mac OS X,CoreAudio")
				|| s.equals("Built-in Microphone")
				|| s.startsWith("AudioPCI"))
		{
			target.selectedDevice = s;
		}
	}

	public void onMicsChanged()
	{
		// Fallback order when nothing preferred matched: first an exact "Built-in Input", else the
		// first name reported. For example, names ["USB Mic", "Built-in Input"] select "Built-in
		// Input", and ["USB Mic"] selects "USB Mic".
		if (target.selectedDevice == null)
		{
			for (Iterator iterator = names.iterator(); iterator.hasNext(); )
			{
				String s = (String) iterator.next();
				if (!s.equals("Built-in Input"))
				{
					continue;
				}
				target.selectedDevice = s;
				break;
			}

		}
		if (target.selectedDevice == null && !names.isEmpty())
		{
			target.selectedDevice = (String) names.get(0);
		}
		// Wakes a thread blocked in wait() on the settings object, which must hold its monitor
		// here; the selection may still be null if no names arrived.
		synchronized (target)
		{
			target.notify();
		}
	}
}
