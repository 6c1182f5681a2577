package com.lorromex.capture;

class DelayedPlaybackTask implements Runnable {

	final int delaySeconds;

	final /** Outer instance. */
	CaptureApplet m_p;

	DelayedPlaybackTask(CaptureApplet applet, int delaySeconds) {
		m_p = applet;
		this.delaySeconds = delaySeconds;
	}

	public void run() {
		m_p.m_playableTask.seekTo(delaySeconds * 1000);
	}
}
