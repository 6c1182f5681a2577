package com.lorromex.modify;

import com.lorromex.FrameSource;

import javax.sound.sampled.AudioFormat;

/**
 * BaseModOptions for a mod over one section's audio: the audio (camera) source goes through
 * overrideSource and the audio format through adjustFormat, which a subclass overrides.
 */
public class SectionMod extends BaseModOptions {
	public FrameSource wrapCameraSource(String sectionName, FrameSource source) {
		return overrideSource(sectionName, source);
	}

	public FrameSource overrideSource(String sectionName, FrameSource source) {
		return source;
	}

	public AudioFormat convertAudioFormat(String sectionName, AudioFormat format) {
		return adjustFormat(sectionName, format);
	}

	public AudioFormat adjustFormat(String sectionName, AudioFormat format) {
		return format;
	}
}
