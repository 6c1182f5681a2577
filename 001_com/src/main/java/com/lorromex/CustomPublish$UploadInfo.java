package com.lorromex;

import java.awt.Dimension;

/**
 * Facts about the capture being uploaded, read through getters only.
 */
public interface CustomPublish$UploadInfo {
	String getCaptureID();

	Dimension getSize();

	long getDurationMS();

	boolean hasAudio();
}
