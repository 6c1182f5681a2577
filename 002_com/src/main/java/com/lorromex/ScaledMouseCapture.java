package com.lorromex;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Draws the last mouse position (kept by a StateSink) into each captured frame, moved from screen
 * coordinates into the frame of the capture area and scaled to the frame's size, then hands the
 * frame on to the writer.
 */
public class ScaledMouseCapture implements StatusHandler {
	final BoundsProvider area;
	final StatusHandler delegate;
	final FrameDiffer painter = new FrameDiffer();
	volatile MouseFrame lastPosition;
	private volatile boolean cursorVisible = true;

	public ScaledMouseCapture(BoundsProvider area, StatusHandler delegate) {
		this.area = area;
		this.delegate = delegate;
	}

	public void setCursorVisible(boolean visible) {
		cursorVisible = visible;
	}

	public int handle(TimedImage image) {
		MouseFrame mouse = lastPosition;
		Rectangle bounds = area.getBounds();
		if (cursorVisible && mouse != null && mouse.getImage() != null && bounds != null && bounds.width > 0
				&& image.getImage() instanceof BufferedImage) {
			BufferedImage frame = image.getImage();
			CapturedMouseEvent e = mouse.getImage();
			CapturedMouseEvent inArea = new CapturedMouseEvent((short) (e.x - bounds.x), (short) (e.y - bounds.y), e.buttonAction, e.window);
			Graphics2D g = frame.createGraphics();
			try {
				painter.draw(g, new MouseFrame(inArea.scale(1f * frame.getWidth() / bounds.width), image.getTime()));
			} finally {
				g.dispose();
			}
		}
		return delegate.handle(image);
	}

	public void finish() {
		delegate.finish();
	}
}
