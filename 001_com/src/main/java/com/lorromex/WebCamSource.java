package com.lorromex;

import com.lorromex.common.TmpDir;

/**
 * The web cam area stored for a recording (see CaptureAreaStore), under the name the edit
 * contexts give it.
 */
public class WebCamSource extends CaptureAreaStore {
	public WebCamSource(TmpDir tmpDir, String videoId) {
		super(tmpDir, videoId);
	}
}
