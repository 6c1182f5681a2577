/*
 * Runnable run when the applet starts. It makes sure a JsCaller exists, then reads the applet
 * parameters and queues either the verify-failed action or the setup actions followed by the
 * capture.
 */
package com.lorromex.capture;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.AppletParams;
import com.lorromex.common.JsCaller;

class AppletStartTask implements Runnable
	{
	final BaseApplet applet;

	AppletStartTask(BaseApplet applet)
		{
		this.applet=applet;
		}

	@Override
	public void run()
		{
		// A JsCaller is created only when none exists, so later starts reuse it.
		if (this.applet.m_jsCallBack==null)
			{
			this.applet.m_jsCallBack=new JsCaller(this.applet);
			}

		AppletParams io=new AppletParams(this.applet);
		// A failed verification takes precedence, so setup and capture are skipped in that case.
		if (this.applet.m_verifyFailed)
			{
			String data=io.getString(AppletParamNames.doIfVerifyFailed);
			if (data!=null)
				{
				this.applet.addDoIfVerifyFailed(data);
				}
			}
		else if (this.applet.m_doActions)
			{
			String data=io.getString(AppletParamNames.doSetup);
			if (data!=null)
				{
				this.applet.addDoSetup(data);
				}
			// The flag is cleared only on this path, so setup and capture run at most once.
			this.applet.runDoCapture();
			// only do this the first time we start
			this.applet.m_doActions=false;
			}
		}
	}
