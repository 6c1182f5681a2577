package com.lorromex;

import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;

import javax.sound.sampled.TargetDataLine;

/**
 * The recorder's capture of the screen, mouse and audio, as a player control: a CaptureSession
 * fed from the recorder's capture area, writers and listeners.
 */
public class CaptureService extends CaptureSession implements RecordingControl {

	public CaptureService(final BoundsProvider area, int fps, boolean trackMouse, TargetDataLine audio, final TimelineProgressListener listener, long startMS,
			final StatusHandler frames, final ByteSink audioWriter, final SegmentListener mouse) {
		super(new RegionSource() {
			public java.awt.Rectangle getRegion() {
				return area.getBounds();
			}
		}, fps, trackMouse, audio, new ValueSink() {
			public void onLongValue(long val) {
				listener.onProgress(val);
			}

			public void onBooleanValue(boolean val) {
				listener.onDone(val);
			}
		}, startMS, new FrameSink() {
			public int writeFrame(TimedImage image) {
				return frames.handle(image);
			}

			public void finish() {
				frames.finish();
			}
		}, audioWriter == null ? null : new AudioBufferListener() {
			public void onBuffer(byte[] buffer, int length) {
				audioWriter.write2(buffer, length);
			}

			public void onEnd() {
				audioWriter.close();
			}
		}, mouse == null ? null : new MouseEventListener() {
			public void onMouseEvent(CapturedMouse captured) {
				MouseState s = (MouseState) captured.getValue();
				mouse.onSegment(new MouseFrame(new CapturedMouseEvent(s.xCoord, s.yCoord, s.buttonAction, s.cursor, s.items, s.size), captured.getTime()));
			}

			public void onEnd() {
				mouse.onEnd();
			}
		});
	}

	/** Hears the screen frame rate reached and the one wanted. */
	public void setEventListener(final IntPairListener listener) {
		setScreenListener(listener == null ? null : new PositionListener() {
			public void onPositionChanged(int x, int y) {
				listener.accept(x, y);
			}
		});
	}

	/** Cuts a capture in the folder its files are written to back to ms; 0 removes it. */
	public static void truncateTo(String name, long ms) {
		truncate(TmpDir.forKey(name), name, ms);
	}

	/** The first screen frame of a capture at or after position, or null when it has none. */
	public static MediaFrame loadFrame(String name, long position) {
		FrameSource2 frames = FrameReaderFactory.openReader(TmpDir.forKey(name), name, position);
		try {
			return frames.nextFrame();
		} finally {
			frames.close();
		}
	}

	public boolean isReady() {
		return isActive();
	}

	public void setListener(final IndexListener listener) {
		setHandler(new ValueChangeListener() {
			public void onValue(int value) {
				// The line's peak sample, told as the level monitor tells it: on the meters' scale of 128
				listener.onIndex(value * 128 / AudioUtils.getMaxSampleValue(audioRecorder.targetLine.getFormat()));
			}
		});
	}

	public void play() {
		start();
	}

	/** As RecordingPositionTracker: true while the capture runs. */
	public boolean isEnded() {
		return isPlaying();
	}
}
