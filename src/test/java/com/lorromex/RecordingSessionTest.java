package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.TargetDataLine;

import org.junit.jupiter.api.Test;

import com.lorromex.common.ValueSink;

/** Recording from the microphone: a session reads the line until stopped and hands on every byte. */
class RecordingSessionTest {

	static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);

	/** A microphone that gives the bytes it holds at once, then silence of length 0. */
	static class FakeMic implements TargetDataLine {
		final byte[] data;
		int pos;
		volatile boolean running, open = true;

		FakeMic(byte[] data) {
			this.data = data;
		}

		public synchronized int read(byte[] b, int off, int len) {
			int n = Math.min(len, data.length - pos);
			if (n <= 0) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return 0;
			}
			System.arraycopy(data, pos, b, off, n);
			pos += n;
			return n;
		}

		public synchronized int available() {
			return data.length - pos;
		}

		public synchronized long getMicrosecondPosition() {
			return pos * 1_000_000L / 16000;
		}

		public long getLongFramePosition() {
			return getMicrosecondPosition() * 8000 / 1_000_000;
		}

		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		public AudioFormat getFormat() {
			return FORMAT;
		}

		public int getBufferSize() {
			return 1 << 20;
		}

		public void start() {
			running = true;
		}

		public void stop() {
			running = false;
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isActive() {
			return running;
		}

		public void open(AudioFormat f, int size) {
		}

		public void open(AudioFormat f) {
		}

		public void open() {
		}

		public void close() {
			open = false;
		}

		public boolean isOpen() {
			return open;
		}

		public void drain() {
		}

		public void flush() {
		}

		public float getLevel() {
			return -1;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(TargetDataLine.class);
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type t) {
			return false;
		}

		public Control getControl(Control.Type t) {
			throw new IllegalArgumentException();
		}

		public void addLineListener(LineListener l) {
		}

		public void removeLineListener(LineListener l) {
		}
	}

	/** One second of 16-bit mono samples of amplitude +-peak. */
	static byte[] tone(int peak) {
		byte[] b = new byte[16000];
		for (int i = 0; i < 8000; i++) {
			int v = (i % 2 == 0) ? peak : -peak;
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		return b;
	}

	private final List<Integer> levels = new CopyOnWriteArrayList<>();
	private final List<Long> positions = new CopyOnWriteArrayList<>();

	/** Records the sound through a session from start until the mic has given it all, then stops. */
	private byte[] record(byte[] sound) throws Exception {
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		CountDownLatch ended = new CountDownLatch(1);
		RecordingSession session = new RecordingSession(new FakeMic(sound), new ValueSink() {
			public void onLongValue(long val) {
				positions.add(val);
			}

			public void onBooleanValue(boolean val) {
			}
		}, 500, new AudioBufferListener() {
			public void onBuffer(byte[] buffer, int length) {
				written.write(buffer, 0, length);
			}

			public void onEnd() {
				ended.countDown();
			}
		});
		session.setHandler(levels::add);
		session.start();
		assertTrue(session.isPlaying());
		long end = System.currentTimeMillis() + 5000;
		while ((written.size() < sound.length || positions.isEmpty()) && System.currentTimeMillis() < end)
			Thread.sleep(10);
		Thread.sleep(100);
		// Ended as the recorder ends it at Done (its pause: "Stopping position service").
		session.pause();
		assertTrue(ended.await(5, TimeUnit.SECONDS), "writer not told of the end");
		assertFalse(session.isPlaying());
		return written.toByteArray();
	}

	@Test
	void everyByteOfTheMicReachesTheWriterAndLevelsAreReported() throws Exception {
		byte[] sound = tone(1234);
		assertArrayEquals(sound, record(sound));
		assertFalse(levels.isEmpty());
		assertTrue(levels.stream().allMatch(l -> l == 1234), levels.toString());
		assertFalse(positions.isEmpty());
		assertTrue(positions.get(0) >= 500, "positions start at the start offset: " + positions);
	}

	@Test
	void micGainIsAppliedAndClipped() throws Exception {
		CaptureAudioLine.setGain(2f);
		try {
			assertArrayEquals(tone(2000), record(tone(1000)));
			byte[] clipped = record(tone(20000));
			assertArrayEquals(new byte[] { (byte) 0xFF, 0x7F, 0x00, (byte) 0x80 }, Arrays.copyOf(clipped, 4), "32767 and -32768");
		} finally {
			CaptureAudioLine.setGain(0);
		}
		assertTrue(levels.contains(32768), levels.toString());
	}

	@Test
	void stopEndsAMicSession() throws Exception {
		CountDownLatch ended = new CountDownLatch(1);
		RecordingSession session = new RecordingSession(new FakeMic(tone(100)), null, 0, new AudioBufferListener() {
			public void onBuffer(byte[] buffer, int length) {
			}

			public void onEnd() {
				ended.countDown();
			}
		});
		session.start();
		Thread.sleep(100);
		session.stop();
		assertTrue(ended.await(5, TimeUnit.SECONDS), "writer not told of the end");
		assertFalse(session.isPlaying());
	}

	@Test
	void withoutMicTheWallClockDrivesThePosition() throws Exception {
		RecordingSession session = new RecordingSession(null, new ValueSink() {
			public void onLongValue(long val) {
				positions.add(val);
			}

			public void onBooleanValue(boolean val) {
			}
		}, 2000, null);
		long started = System.currentTimeMillis();
		session.start();
		Thread.sleep(400);
		session.stop();
		long elapsed = System.currentTimeMillis() - started;
		assertFalse(session.isPlaying());
		assertTrue(positions.size() > 2, positions.toString());
		long last = positions.get(positions.size() - 1);
		assertTrue(positions.get(0) >= 2000 && last > positions.get(0) && last <= 2000 + elapsed + 150, positions + " in " + elapsed + " ms");
		for (int i = 1; i < positions.size(); i++)
			assertTrue(positions.get(i) >= positions.get(i - 1), "position went back: " + positions);
	}
}
