package com.lorromex.play.stream;

import java.util.List;

/**
 * Takes what a stream hands on, one picture at a time: the audio bytes since the picture before
 * (null when none), the picture, the mouse packets (StreamPacket) and the web cam pictures
 * (WebCamFrame) up to its time.
 */
public interface StreamHandler {
	void onFrame(byte[] audio, StreamFrame frame, List packets, List webCams);

	int getPriority();
}
