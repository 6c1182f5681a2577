/*
 * Gives the player silent audio in a fixed format in place of the recording, when the overlay
 * editor has a delay.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

class AudioFormatSource implements TimedValueSource {
	final AudioFormat format;
	final OverlayPanelSetup setup;

	AudioFormatSource(OverlayPanelSetup setup, AudioFormat format) {
		this.setup = setup;
		this.format = format;
	}

	public AudioSource2 audioSourceAt(long timeMS) {
		// The requested time is ignored. Each call builds a fresh silent reader whose fill length
		// is the editor delay plus 100, e.g. 2100 for a delay of 2000.
		return new SilenceFillAudioReader(new SilentAudioReader(format), setup.listener.overlayEditor.delay + 100);
	}

	@Override
	public Object valueAt(long timeMS) {
		return audioSourceAt(timeMS);
	}
}
