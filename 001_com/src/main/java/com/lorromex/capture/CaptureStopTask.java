/*
 * Runnable that, when run, stops recording on whatever session the controller holds at that
 * moment.
 */
package com.lorromex.capture;

class CaptureStopTask implements Runnable
	{
	final CaptureSessionController owner;

	CaptureStopTask(CaptureSessionController c)
		{
		this.owner=c;
		}

	@Override
	public void run()
		{
		owner.session.stopRecording();
		}
	}
