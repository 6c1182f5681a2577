package com.lorromex.common;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** Playback lines of the sound system. */
public class AudioLines
{
	/** A line that plays format, opened and ready to start. */
	public static SourceDataLine openSourceLine(AudioFormat format) throws LineUnavailableException
	{
		SourceDataLine line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
		line.open(format);
		return line;
	}

	public static SourceDataLine getSourceDataLine(AudioFormat format) throws LineUnavailableException
	{
		return openSourceLine(format);
	}
}
