package com.lorromex.encoder;

import com.lorromex.common.TimelineProgressListener;

import java.awt.Dimension;
import java.io.File;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes a recording to a video file: started once with the recording's base name, start time and
 * size, then stopped.
 */
public interface Encoder {
	void start(String baseFileName, long timestamp, Dimension size, TimelineProgressListener listener);

	AudioFormat getAudioFormat();

	void setOutputFile(String outputFile);

	File getOutputFile();

	void stop();
}
