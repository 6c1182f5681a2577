package com.lorromex;

/**
 * The audio of an export, exactly as long as the export: the source, then silence if it ends
 * early. The encoder is told the source's own sample rate.
 */
public class ResampledAudioSource extends SilenceFillAudioReader {
	public ResampledAudioSource(AudioSource2 source, long durationMs) {
		super(source, durationMs);
	}
}
