/*
 * Runnable that passes one message to the applet's JavaScript callback when run.
 */
package com.lorromex.capture;

class JsCallbackTask implements Runnable
{
	final String message;
	final BaseApplet applet;

	JsCallbackTask(BaseApplet owner, String data)
	{
		this.applet = owner;
		this.message = data;
	}

	public void run()
	{
		applet.m_jsCallBack.call(message);
	}
}
