package com.lorromex;

/**
 * Plays the frames of a source into a consumer in step with a clock, handing on only the latest
 * frame due at each clock time; frames passed over are counted as dropped. With a fake position the
 * frame handed on carries the clock's time instead of its own.
 */
public class SeekingFrameSequencer extends TimedFrameSequencer {
	private static volatile long droppedFrames;
	private boolean returnFakePosition;

	public SeekingFrameSequencer(FrameConsumer consumer, FrameSource2 frames) {
		super(consumer, frames);
	}

	public SeekingFrameSequencer(FrameConsumer consumer, FrameSource2 frames, boolean returnFakePosition) {
		this(consumer, frames);
		this.returnFakePosition = returnFakePosition;
	}

	/** How many frames all sequencers have passed over so far. */
	public static long getFrameCount() {
		return droppedFrames;
	}

	public SeekingFrameSequencer setReturnFakePosition(boolean fake) {
		this.returnFakePosition = fake;
		return this;
	}

	public void setPosition(long position) {
		TimedValue latest = null;
		while (frames.getNextTime() != -1L && frames.getNextTime() <= position) {
			TimedValue frame = frames.nextFrame();
			if (frame == null) break;
			if (latest != null) droppedFrames++;
			latest = frame;
		}
		if (latest != null) {
			consumer.accept(returnFakePosition ? latest.withTime(position) : latest);
		}
	}
}
