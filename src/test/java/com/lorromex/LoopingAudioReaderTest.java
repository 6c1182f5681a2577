package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.Test;

/** Background music that loops: the part of a track between two times repeats for as long as asked. */
class LoopingAudioReaderTest {

	/** One byte per millisecond, so a byte's value tells the track time it came from. */
	static final AudioFormat ONE_BYTE_PER_MS = new AudioFormat(1000f, 8, 1, true, false);
	static final int TRACK_MS = 10000;

	static byte at(long ms) {
		return (byte) (ms % 127);
	}

	final List<Long> opened = new ArrayList<>();
	final List<Boolean> closed = new ArrayList<>();

	/** The music track, opened at a time as the editor's music source opens it. */
	final TimedValueSource<AudioSource2> track = new TimedValueSource<AudioSource2>() {
		public AudioSource2 valueAt(long time) {
			opened.add(time);
			int index = closed.size();
			closed.add(false);
			return new AudioSource2() {
				long pos = time;

				public int read2(byte[] array) {
					if (pos >= TRACK_MS)
						return -1;
					int n = (int) Math.min(array.length, Math.min(333, TRACK_MS - pos));
					for (int i = 0; i < n; i++)
						array[i] = at(pos++);
					return n;
				}

				public AudioFormat getFormat() {
					return ONE_BYTE_PER_MS;
				}

				public void close() {
					closed.set(index, true);
				}
			};
		}
	};

	private static byte[] read(LoopingAudioReader reader, int total, int chunk) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[chunk];
		while (out.size() < total) {
			int n = reader.read2(buf);
			assertTrue(n > 0, "music ended at " + out.size());
			out.write(buf, 0, n);
		}
		return Arrays.copyOf(out.toByteArray(), total);
	}

	private static void assertSpans(byte[] got, long... spans) {
		int i = 0;
		for (int s = 0; s < spans.length; s += 2)
			for (long ms = spans[s]; ms < spans[s + 1] && i < got.length; ms++, i++)
				assertEquals(at(ms), got[i], "byte " + i + " should come from " + ms + " ms");
		assertEquals(i, got.length);
	}

	@Test
	void startingInsideTheLoopPlaysOnToItsEndThenRepeatsIt() {
		LoopingAudioReader reader = new LoopingAudioReader(track, 1000, 3000, 5500);
		byte[] got = read(reader, 7000, 700);
		assertSpans(got, 2500, 4000, 1000, 4000, 1000, 3500);
		assertEquals(List.of(2500L, 1000L, 1000L), opened);
		assertEquals(List.of(true, true, false), closed);
		reader.close();
		assertEquals(List.of(true, true, true), closed);
	}

	@Test
	void startingBeforeTheLoopPlaysUpToItFirst() {
		LoopingAudioReader reader = new LoopingAudioReader(track, 1000, 3000, 200);
		assertSpans(read(reader, 4300, 2048), 200, 1000, 1000, 4000, 1000, 1500);
	}

	@Test
	void aBufferLargerThanTheLoopStopsAtTheLoopEnd() {
		LoopingAudioReader reader = new LoopingAudioReader(track, 1000, 3000, 3500);
		assertSpans(read(reader, 8000, 5000), 3500, 4000, 1000, 4000, 1000, 4000, 1000, 2500);
	}
}
