package com.lorromex;

public interface NativeDecoder$VideoFrameProvider {
	/**
	 * 
	 * @return the decoded frame
	 */
	public byte[] readFrame();
	public void fillFrame(byte[] aBytes, int aOffset);
}
