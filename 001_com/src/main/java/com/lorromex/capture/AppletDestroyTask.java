/*
 * Wraps a BaseApplet's destroy call in a Runnable so it can run later.
 */
package com.lorromex.capture;

class AppletDestroyTask implements Runnable
	{
	final BaseApplet applet;

	AppletDestroyTask(BaseApplet applet)
		{
		this.applet=applet;
		}

	@Override
	public void run()
		{
		applet.destroy();
		}
	}
