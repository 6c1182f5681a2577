package com.lorromex;

import java.io.InputStream;

public interface NativeEncoder$NativeEncoderAudioProvider {
	boolean hasAudio();
	void rewind();
	InputStream getAudioStream();
}
