package com.lorromex;

/**
 * Plays the frames of a source into a consumer in step with a clock: at each clock time every
 * frame due by then is handed on, in order (see PositionTaskRunner).
 */
public class TimedFrameSequencer implements PlaybackPosition {
	protected final FrameConsumer consumer;
	protected final FrameSource2 frames;

	public TimedFrameSequencer(FrameConsumer consumer, FrameSource2 frames) {
		this.consumer = consumer;
		this.frames = frames;
	}

	/** The time of the next frame; -1 when there are no more. */
	public long getPosition() {
		return frames.getNextTime();
	}

	public void setPosition(long position) {
		while (frames.getNextTime() != -1L && frames.getNextTime() <= position) {
			TimedValue frame = frames.nextFrame();
			if (frame == null) break;
			consumer.accept(frame);
		}
	}

	/** Passes over the frames due by position without handing them on. */
	public void skipTo(long position) {
		while (frames.getNextTime() != -1L && frames.getNextTime() <= position) {
			if (frames.nextFrame() == null) break;
		}
	}

	public void close() {
		frames.close();
	}

	public void release() {
		close();
	}
}
