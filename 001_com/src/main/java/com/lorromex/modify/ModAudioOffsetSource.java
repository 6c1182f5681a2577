/*
 * Supplies silent audio for a replaced section. Each read starts at the requested millisecond and
 * gives a silent stream filled out to the time left before the stored length.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

class ModAudioOffsetSource implements TimedValueSource {
		final ModInsertSource owner;
		final AudioFormat format;
		final Long offset;
		ModAudioOffsetSource(ModInsertSource owner, AudioFormat format, Long offset) {
			this.owner = owner;
			this.format = format;
			this.offset = offset;
		}
		public AudioSource2 readAudio(long ms) {
			AudioSource2 empty = new SilentAudioReader(format);
			//offset is really the total duration
			long silenceRemaining = this.offset - ms;
			return new SilenceFillAudioReader(empty,silenceRemaining);			
		}
		@Override
		public Object valueAt(long ms) {
			return readAudio(ms);
		}
	}
