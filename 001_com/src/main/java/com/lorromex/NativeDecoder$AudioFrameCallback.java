package com.lorromex;

import java.nio.ByteBuffer;

public interface NativeDecoder$AudioFrameCallback {
	/**
	 * 
	 * @param offset position in the file that the sound is at.
	 * @param data the decoded audio bytes
	 * @param start start of the audio bytes within data
	 * @param sizeInBytes number of audio bytes
	 * @return true to continue processing frames, false to STOP processing frames!
	 */
	public boolean onAudioFrame(long offset, ByteBuffer data, int start, int sizeInBytes);
}
