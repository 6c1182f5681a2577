package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.AudioStream;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.FrameSource;

import javax.sound.sampled.AudioFormat;

/**
 * Audio with one selection replaced: before startMS the earlier audio, from startMS the mod's
 * audio (read from its own time zero), and after endMS, unless the selection ends the recording,
 * the earlier audio again shifted by afterShift (the mod's change in length).
 */
class AudioMixSource implements FrameSource {
	final ModdedRecording owner;
	final long startMS;
	final FrameSource before;
	final long endMS;
	final boolean endsAtDuration;
	final FrameSource middle;
	final long afterShift;
	final long lengthMS;
	final AudioFormat format;

	AudioMixSource(ModdedRecording owner, long startMS, FrameSource before, long endMS, boolean endsAtDuration,
			FrameSource middle, long afterShift, long lengthMS, AudioFormat format) {
		this.owner = owner;
		this.startMS = startMS;
		this.before = before;
		this.endMS = endMS;
		this.endsAtDuration = endsAtDuration;
		this.middle = middle;
		this.afterShift = afterShift;
		this.lengthMS = lengthMS;
		this.format = format;
	}

	@Override
	public AudioStream open(long time) {
		AudioSource2 reader;
		int part;
		if (time < startMS) {
			part = 0;
			reader = new CapturedAudioReaderLimited((AudioSource2) before.open(time), startMS - time);
		} else if (time <= endMS || endsAtDuration) {
			part = 1;
			reader = (AudioSource2) middle.open(time - startMS);
		} else {
			part = 2;
			// With start 5000, length 3000 and afterShift -1000, time 7500 reads the earlier audio at 8500.
			reader = (AudioSource2) before.open(time - afterShift);
		}
		return new Reader(reader, part, time);
	}

	/** One reader that goes on to the next part when a part runs out. */
	class Reader implements AudioStream {
		AudioSource2 current;
		int part;
		final long openedAt;
		long bytesRead;

		Reader(AudioSource2 current, int part, long openedAt) {
			this.current = current;
			this.part = part;
			this.openedAt = openedAt;
		}

		public int read2(byte[] buffer) {
			int result = current.read2(buffer);
			if (part == 0 && result == -1) {
				current.close();
				current = (AudioSource2) middle.open(0);
				part++;
				return read2(buffer);
			} else if (part == 1 && result == -1 && !endsAtDuration) {
				current.close();
				// The earlier audio resumes at the end of the replaced range in its own timeline.
				current = (AudioSource2) before.open(startMS + lengthMS);
				part++;
				return read2(buffer);
			}
			if (result > 0) {
				bytesRead += result;
			}
			return result;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public void close() {
			if (current != null) {
				current.close();
				current = null;
			}
		}

		public boolean isSeekable() {
			return false;
		}

		/** The time in the mix read up to, in ms. */
		public long getPosition() {
			float bytesPerMs = format.getFrameSize() * format.getFrameRate() / 1000f;
			return openedAt + (bytesPerMs > 0 ? (long) (bytesRead / bytesPerMs) : 0);
		}

		public float getSpeed() {
			return 1f;
		}
	}
}
