package com.lorromex;

import javax.sound.sampled.AudioFormat;

/**
 * Internal (computer) audio by recording path: it is kept beside the recording in its ".ia"
 * file, written padded to line up with the recording's own audio.
 */
public class AudioFactory extends NativeAudioHelper
{
	/** A sink writing the capture's internal audio. */
	public static ByteSink createSink(String captureId, AudioFormat format)
	{
		return new PaddingAudioSink(AudioFiles.getLength(captureId), captureId,
				new AudioRecorder(toIaName(captureId), format));
	}

	/** The audio of name, read from time. */
	public static AudioSource openSource(String name, long time)
	{
		return new AudioFiles(name, time);
	}

	public static boolean hasAudioFile(String path)
	{
		return AudioFiles.exists(toIaName(path));
	}

	public static boolean deleteAudioFile(String path)
	{
		return AudioFileWriter.deleteExisting(toIaName(path));
	}
}
