package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

/**
 * Creates the writers of one capture: its audio, video, mouse, webcam and internal-audio streams
 * and its marks. As a FrameSource it hands the same writers to a capture session.
 */
public interface CaptureSinkFactory extends FrameSource {
	BufferConsumer createAudioSink(AudioFormat format);

	EventCallback createVideoSink(Dimension size);

	/** The mouse track writer, or null when the mouse is not written apart from the frames. */
	RecordingCallback createEffectSource();

	EventCallback createWebcamSink(Dimension size, boolean fullscreen);

	BufferConsumer createMarkSink(AudioFormat format);

	MarkPositions getMarkPositions();

	@Override
	default MouseEventListener openSession() {
		final RecordingCallback mouse = createEffectSource();
		if (mouse == null)
			return null;
		return new MouseEventListener() {
			public void onMouseEvent(CapturedMouse captured) {
				MouseState s = captured.getState();
				mouse.onEvent(new ScaledImageDrawable(new CapturedMouseEvent(s.xCoord, s.yCoord, s.buttonAction, s.cursor, s.items, s.size), captured.getTime()));
			}

			public void onEnd() {
				mouse.onStop();
			}
		};
	}

	@Override
	default AudioBufferListener createAudioWriter(AudioFormat format) {
		final BufferConsumer audio = createAudioSink(format);
		return new AudioBufferListener() {
			public void onBuffer(byte[] buffer, int length) {
				audio.write(buffer, length);
			}

			public void onEnd() {
				audio.flush();
			}
		};
	}

	@Override
	default FrameSink createFrameWriter(Dimension frameSize, int bitsPerPixel) {
		final EventCallback video = createVideoSink(frameSize);
		return new FrameSink() {
			public int writeFrame(TimedImage image) {
				return video.onEvent(image instanceof ImageFrame ? (ImageFrame) image : new ImageFrame(image.getImage(), image.getTime()));
			}

			public void finish() {
				video.reset();
			}
		};
	}
}
