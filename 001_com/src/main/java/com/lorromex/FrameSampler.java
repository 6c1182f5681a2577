package com.lorromex;

/**
 * Sample frames from a FrameSource at a set frames-per-second from a given time offset.
 */
public class FrameSampler implements FrameSource2 {
	private FrameSource2 source;
	private TimedValue currentFrame = null;
	private int fps;
	private long endMS = 0;
	private long currentMS = 0;
	private int frameInSecond = 0;
	private int secondIndex = 0;
	private boolean first;
	private int step = 1;

	/**
	 * Static, so every sampler shares it and it holds the value from whichever sampler last
	 * returned a frame.
	 */
	private static long lastFrameDuration;
	
	/**
	 * Get the time of the last source frame returned by nextFrame.
	 */
	public static long getLastFrameDuration() {
		return lastFrameDuration;
	}
	
	public FrameSampler(TimedValueSource source, long ms, int fps, long endMS) {
		this((FrameSource2)source.valueAt(ms), ms, fps, endMS);
	}

	/**
	 * @param source
	 * @param ms
	 * @param fps
	 * @param endMS
	 */
	public FrameSampler(FrameSource2 source, long ms, int fps, long endMS) {
		// Rounds the start down to the frame grid; fps must be 1 to 1000. At 30 fps the interval
		// is 33 ms, so 100 becomes 99.
		long ms2 = ms/(1000/fps) * (1000/fps);
		this.source = source;
		this.fps = fps;
		this.currentMS = ms2;
		this.endMS = endMS;
		this.secondIndex = (int) (ms2/1000);
		first = true;
		// The first source frame is restamped to the aligned start and returned by the first
		// nextFrame call.
		currentFrame = this.source.nextFrame();
		if (currentFrame != null) {
			currentFrame = currentFrame.withTime(ms2);
		}
	}
	
	public long alignedSourceTime() {
		long interval = 1000/fps;
		long time = source.peekTimestamp();
		// Rounds the source's next timestamp up to the grid; at 33 ms, 100 becomes 132 and 99
		// stays 99.
		return time == -1 ? -1 : time / interval * interval + (time%interval==0?0:interval);
	}
	
	@Override
	public long peekTimestamp() {
		if (first) {
			return currentMS;
		}
		// If no more frames after the current frame, we're finished.
		if (source.peekTimestamp() == -1) {
			return -1;
		}
		// Capped at endMS so the reported time never passes the end.
		return Math.min(endMS, currentMS + (1000 / fps) * step);
	}
	
	@Override
	public TimedValue nextFrame() {
		if (first) {
			first = false;
			frameInSecond += step;
			return currentFrame;
		}
		currentMS += (1000/fps) * step;
		// After fps frames in one second, snap to the next whole second; integer intervals drift
		// otherwise, since 30 × 33 ms is only 990 ms.
		if (secondIndex == (int) (currentMS/1000) 
			&& frameInSecond == fps) {
			secondIndex++;
			currentMS = secondIndex*1000;
			frameInSecond = 0;
		}
		frameInSecond += step;
		long nextTimestamp;
		// Moves to the latest source frame at or before the sample time, dropping frames in
		// between; a slow source repeats its frame.
		while (currentFrame != null && (nextTimestamp = source.peekTimestamp()) <= currentMS && nextTimestamp != -1) {
			currentFrame = source.nextFrame();
			// Stop once the source has no frames left.
			if (currentFrame != null && source.peekTimestamp() == -1) {
				break;
			}
		}
		if (currentFrame != null) {
			lastFrameDuration = currentFrame.getTime();			
		}
		// The sample carries the grid time, not the source frame's own time.
		return currentFrame == null ? currentFrame : currentFrame.withTime(currentMS);
	}
	
	public TimedValue getCurrentFrame() {
		return currentFrame;
	}
	
	@Override
	public void close() {
		source.close();
		source = null;
		currentFrame = null;
	}
}
