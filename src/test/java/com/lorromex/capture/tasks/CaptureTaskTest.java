package com.lorromex.capture.tasks;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameReader;
import com.lorromex.FrameReaderFactory;
import com.lorromex.TimedValue;
import com.lorromex.common.TestSession;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ScreencastFrameDisplay;

/**
 * Recording the screen as the recorder does it: the record button of the control bar starts the
 * capture, what the screen shows (a red window) goes to the recording's frame file, and the capture
 * stops itself at the maximum length.
 */
class CaptureTaskTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	static final ExportStatusListener NONE = new ExportStatusListener() {
		public void onMessage(String message) {
		}

		public void onPercent(int percent) {
		}

		public void onStage(int stage) {
		}

		public void onPercentMessage(int percent, String message) {
		}

		public void onCancelled() {
		}
	};

	@Test
	void recordButtonWritesFramesUntilTheMaximumLength() throws Exception {
		screen(Color.RED);
		String name = "rec" + System.nanoTime();
		CaptureTask task = new CaptureTask(name, name, 10, 1, null, null, false, NONE);
		Thread thread = new Thread(task);
		try {
			thread.start();
			for (int i = 0; i < 100 && (task.recorder == null || task.recorder.getRecorder() == null); i++)
				Thread.sleep(100);
			assertNotNull(task.recorder.getRecorder(), "no control bar");
			// The user presses and lets go of the record button, the bar's first item.
			Component bar = find(c -> c instanceof Window && c.getLocationOnScreen().equals(task.recorder.getRecorder().getLocation()));
			assertNotNull(bar, "no control bar window");
			click(bar, 10, 10);

			// The maximum is one second: the capture stops there and the frame file is closed.
			List<TimedValue> frames = new ArrayList<>();
			for (int i = 0; i < 150 && (frames.isEmpty() || frames.get(frames.size() - 1).getTime() < 1000); i++) {
				Thread.sleep(100);
				frames.clear();
				if (task.settings.getState() != ScreencastFrameDisplay.State.pause)
					continue;
				FrameReader reader = FrameReaderFactory.openReader(TmpDir.forKey(name), name, 0);
				try {
					for (TimedValue f; (f = (TimedValue) reader.nextFrame()) != null;)
						frames.add(f);
				} catch (RuntimeException notClosedYet) {
				} finally {
					reader.close();
				}
			}
			assertEquals(ScreencastFrameDisplay.State.pause, task.settings.getState());
			assertTrue(frames.size() >= 5, "frames: " + frames);
			assertEquals(0, frames.get(0).getTime());
			long last = frames.get(frames.size() - 1).getTime();
			assertTrue(last >= 1000 && last < 1500, "last frame at " + last);
			for (TimedValue f : frames)
				assertEquals(0xff0000, ((BufferedImage) f.getValue()).getRGB(5, 5) & 0xffffff);
			// Once recording has started the bar offers a way to stop it: its done item.
			assertTrue(task.recorder.getRecorder().finish(), "no done item on the control bar");
		} finally {
			thread.interrupt();
		}
	}
}
