package com.lorromex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;

/** Playing back a recording: the frames the recorder wrote are shown in order, then the end is told. */
class MediaPlayerTest {

	@TempDir
	File dir;

	/** Writes one recording of solid frames, 200 ms apart, as the recorder does. */
	static void record(TmpDir tmp, String name, Color... colors) {
		FrameWriter writer = new FrameWriter(tmp, name, new Dimension(32, 24), true, 5);
		for (int i = 0; i < colors.length; i++) {
			BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
			Arrays.fill(RawFrameDecoder.pixelsOf(img), colors[i].getRGB() & 0xffffff);
			writer.writeFrame(new TimedImage(img, i * 200L));
		}
		writer.finish();
	}

	@Test
	void recordedFramesPlayInOrderAndTheEndIsReported() throws Exception {
		TmpDir tmp = new TmpDir(dir.getPath());
		record(tmp, "rec", Color.RED, Color.GREEN, Color.BLUE);
		List<Long> times = new CopyOnWriteArrayList<>();
		List<Integer> colors = new CopyOnWriteArrayList<>();
		CountDownLatch done = new CountDownLatch(1);
		FrameConsumer screen = new FrameConsumer() {
			public void accept(TimedValue frame) {
				if (frame != null && frame.getValue() != null) {
					times.add(frame.getTime());
					colors.add(((BufferedImage) frame.getValue()).getRGB(5, 5) & 0xffffff);
				}
			}
		};
		MediaPlayer player = new MediaPlayer(tmp, "rec", screen, new FrameConsumer() {
			public void accept(TimedValue frame) {
			}
		}, new ValueSink() {
			public void onLongValue(long val) {
			}

			public void onBooleanValue(boolean val) {
				done.countDown();
			}
		}, 0);
		player.play();
		assertTrue(done.await(10, TimeUnit.SECONDS), "playback never ended; shown " + times);
		player.stop();
		// Shown in step with the clock: each frame at its time or later, never earlier.
		assertEquals(3, times.size(), times.toString());
		for (int i = 0; i < 3; i++)
			assertTrue(times.get(i) >= i * 200L && times.get(i) < i * 200L + 1000, times.toString());
		assertEquals(List.of(0xff0000, 0x00ff00, 0x0000ff), colors);
	}

	/** Plays from 200 ms to its end, as a set end or a length does it, and gives the colours shown. */
	static List<Integer> playFrom200(TmpDir tmp, boolean forLength) throws Exception {
		List<Integer> colors = new CopyOnWriteArrayList<>();
		CountDownLatch done = new CountDownLatch(1);
		MediaPlayer player = new MediaPlayer(tmp, "rec", new FrameConsumer() {
			public void accept(TimedValue frame) {
				if (frame != null && frame.getValue() != null)
					colors.add(((BufferedImage) frame.getValue()).getRGB(5, 5) & 0xffffff);
			}
		}, new FrameConsumer() {
			public void accept(TimedValue frame) {
			}
		}, new ValueSink() {
			public void onLongValue(long val) {
			}

			public void onBooleanValue(boolean val) {
				done.countDown();
			}
		}, 200);
		if (forLength) {
			player.playFor(200, 1f);
		} else {
			player.setEndPosition(200);
			player.play();
		}
		assertTrue(done.await(10, TimeUnit.SECONDS), "playback never ended; shown " + colors);
		player.stop();
		return colors;
	}

	@Test
	void playbackFromAPositionStopsAfterTheLengthAsked() throws Exception {
		TmpDir tmp = new TmpDir(dir.getPath());
		record(tmp, "rec", Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE);
		// The preview's play to the selection's end and the captions' play of one row: 200 ms.
		assertEquals(List.of(0x00ff00, 0x0000ff), playFrom200(tmp, false));
		assertEquals(List.of(0x00ff00, 0x0000ff), playFrom200(tmp, true));
	}
}
