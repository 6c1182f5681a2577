/*
 * Relays clear and show calls to each sink in Native.hotKeySinks in iteration order; the loop's
 * update clause makes the call after each sink is fetched, and show logs each sink before calling
 * it.
 */
package com.lorromex;

import com.lorromex.common.Log;

import java.util.Iterator;

class HotkeyDispatcher
	implements StatusSink
{

	HotkeyDispatcher()
	{
	}

	public void clear()
	{
		StatusSink sink;
		for(Iterator it = Native.hotKeySinks.iterator(); it.hasNext(); sink.clear())
		{
			sink = (StatusSink)it.next();
		}

	}

	public void show(String str)
	{
		StatusSink sink;
		for(Iterator it = Native.hotKeySinks.iterator(); it.hasNext(); sink.show(str))
		{
			sink = (StatusSink)it.next();
			Log.info((Object) ("Calling hotkey listener: " + sink));
		}

	}
}
