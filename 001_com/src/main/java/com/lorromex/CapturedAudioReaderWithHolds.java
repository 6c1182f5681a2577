package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.util.Arrays;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;

/**
 * Audio of a recording with holds: each mark is a stretch of lenMS of silence inserted at its
 * startMS (in the time with holds), while the recorded audio waits. Times before, between and
 * after the holds read the recording, which is opened at the matching recorded time.
 */
public class CapturedAudioReaderWithHolds implements SeekableAudioSource {
	private final TimedValueSource source;
	private final MarkPositions marks;
	private AudioSource2 reader;
	private AudioFormat format;
	private long position;
	/** The mark being played (its silence) or next to come; null when none is left. */
	MarkPositions.Mark currentMark;
	private Iterator markIterator;

	public CapturedAudioReaderWithHolds(TimedValueSource source, MarkPositions marks, long position) {
		this.source = source;
		this.marks = marks;
		this.position = position;
		markIterator = marks.getMarks().iterator();
		nextMark();
		while (currentMark != null && currentMark.startMS + currentMark.lenMS <= position) {
			nextMark();
		}
		reader = (AudioSource2) source.valueAt(recordedTime(position));
		format = reader.getFormat();
	}

	private void nextMark() {
		currentMark = markIterator.hasNext() ? (MarkPositions.Mark) markIterator.next() : null;
	}

	/** The recorded time for a time with holds: the holds before it are taken off. */
	private long recordedTime(long time) {
		long held = 0;
		for (Object o : marks.getMarks()) {
			MarkPositions.Mark m = (MarkPositions.Mark) o;
			if (m.startMS >= time) break;
			held += Math.min(m.lenMS, time - m.startMS);
		}
		return time - held;
	}

	public int read2(byte[] array) {
		float bytesPerMs = AudioUtils.getBytesPerMillisecond(format);
		int frameSize = Math.max(1, format.getFrameSize());
		if (currentMark != null && position >= currentMark.startMS) {
			// Inside a hold: silence up to its end.
			long left = currentMark.startMS + currentMark.lenMS - position;
			int len = (int) Math.min(array.length, Math.max(frameSize, ((long) (left * bytesPerMs)) / frameSize * frameSize));
			Arrays.fill(array, 0, len, (byte) 0);
			position += Math.max(1, (long) (len / bytesPerMs));
			if (position >= currentMark.startMS + currentMark.lenMS) {
				nextMark();
			}
			return len;
		}
		int wanted = array.length;
		if (currentMark != null) {
			// Stop at the start of the next hold.
			long untilHold = currentMark.startMS - position;
			wanted = (int) Math.min(wanted, Math.max(frameSize, ((long) (untilHold * bytesPerMs)) / frameSize * frameSize));
		}
		byte[] target = wanted == array.length ? array : new byte[wanted];
		int r = reader.read2(target);
		if (r > 0) {
			if (target != array) System.arraycopy(target, 0, array, 0, r);
			position += (long) (r / bytesPerMs);
		}
		return r;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public boolean isSeekable() {
		return reader instanceof SeekableAudioSource && ((SeekableAudioSource) reader).isSeekable();
	}

	public long getPosition() {
		return position;
	}

	public float getSpeed() {
		return 1f;
	}

	public void close() {
		reader.close();
	}
}
