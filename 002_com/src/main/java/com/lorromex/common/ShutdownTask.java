package com.lorromex.common;

/** At exit, closes the shared playback line of AudioLineManager if it is open. */
class ShutdownTask implements Runnable
{
	public void run()
	{
		synchronized (AudioLineManager.class)
		{
			if (AudioLineManager.mainLine != null)
			{
				AudioLineManager.mainLine.stop();
				AudioLineManager.mainLine.close();
				AudioLineManager.mainLine = null;
			}
		}
	}
}
