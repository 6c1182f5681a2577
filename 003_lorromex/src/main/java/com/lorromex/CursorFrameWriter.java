package com.lorromex;

/**
 * Draws the cursor, tracked over the capture region, into each frame before the frame writer
 * stores it.
 */
public class CursorFrameWriter extends MouseOverlaySink implements EventCallback {
	private final EventCallback sink;

	public CursorFrameWriter(RegionSource region, final EventCallback sink) {
		super(region, new FrameSink() {
			public int writeFrame(TimedImage frame) {
				return sink.onEvent((ImageFrame) frame);
			}

			public void finish() {
				sink.reset();
			}
		});
		this.sink = sink;
	}

	/** Whether the cursor is drawn into the frames. */
	public void setEnabled(boolean enabled) {
		setCursorVisible(enabled);
	}

	public int onEvent(ImageFrame frame) {
		return writeFrame(frame);
	}

	/** Ends the writer and the mouse tracking. */
	public void reset() {
		finish();
	}
}
