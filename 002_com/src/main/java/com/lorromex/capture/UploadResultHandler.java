package com.lorromex.capture;

import com.lorromex.capture.tasks.RecordingCallback;

class UploadResultHandler implements RecordingCallback {

	final /** Outer instance. */
	TempDirCleanup owner;

	UploadResultHandler(TempDirCleanup cleanup) {
		owner = cleanup;
	}

	public void startRecording(String id, String title, String sessionId,
			long startTime, boolean preview, int jsCallBack,
			long urlPassedToJs, long jsPlaybackDataForShow, String js,
			boolean callback, boolean server) {
		String prefTitle = owner.applet.getPref(id);	// Local title preference, which is the true updated title.
		if(prefTitle.length() == 0 && !title.equals("My Screencast")){
			prefTitle = title;
		}

		owner.applet.m_jsCallBack.call(owner.callbackId, new String[]{
			id, owner.applet.m_imgServer.urlFor(id+"?ver="+urlPassedToJs), prefTitle, sessionId, String.valueOf(startTime),
			String.valueOf(preview), String.valueOf(jsCallBack), String.valueOf(urlPassedToJs), String.valueOf(jsPlaybackDataForShow), String.valueOf(js),
			String.valueOf(callback), String.valueOf(server)
		});
	}

	public void setRecording(boolean recording) {
		owner.applet.m_jsCallBack.call(owner.callbackId);
	}
}
