package com.lorromex;

/**
 * The capture line of a demo section: plays the section's audio and records it as it is played,
 * for as long as the check says so (see PipedAudioLine).
 */
public class ScriptedDataLine extends PipedAudioLine {
	public ScriptedDataLine(AudioSource source, DoneCheck check) {
		super(source, check);
	}
}
