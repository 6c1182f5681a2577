/*
 * Hands the preview's translucent overlay to the capture side as an extra frame source, giving its
 * location, size and pixels. Every getter yields empty values (a zero point, a zero size, a null
 * frame) while the preview is disabled, animating, hidden or corner-masked. release also reshows a
 * preview whose reshow was deferred during a drag, and switches the corner mask from a native
 * check on the window's corners. getFrame also marks the window for a full redraw and repaints it.
 */
package com.lorromex.display;

import com.lorromex.FrameProvider;
import com.lorromex.Native;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.PlatformUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

class PreviewFrameSource implements FrameProvider {
	
	PreviewFrameSource(PreviewWindow after) {
		preview = after;
		insideSince = -1;
	}
	
	@Override
	public boolean finish() {
		return false;
	}

	@Override
	public void setFlag(boolean skipFrames) {
		preview.skipFrames = skipFrames;
	}

	@Override
	public void release() {
		if (preview.refreshPending) {
			preview.setVisible2(true);
			preview.refreshPending = false;
		}
		if (!preview.isWindowVisible() || preview.disabled || preview.animationTimer != null)
			return;
		Point corner = preview.getWindow().getLocationOnScreen();
		Dimension size = preview.getSize2();
		// The window's four corner pixels are passed clockwise from top-left to the native check.
		if (Native.checkPointsBelongToUs(new int[] { corner.x, corner.x + size.width - 1, 
				corner.x + size.width - 1, corner.x }, 
				new int[] { corner.y, corner.y, corner.y + size.height - 1, corner.y + size.height - 1 }, 4)) {
			if (insideSince == -1)
				insideSince = System.currentTimeMillis();
			// The mask is lifted only after the check has held for 500 ms in a row; a failing
			// check masks again and resets the timer.
			if (System.currentTimeMillis() - insideSince >= 500) {
				preview.setCornerMask(false);
			}
		}
		else {
			preview.setCornerMask(true);
			insideSince = -1;
		}
	}

	/**
	 * @return the location
	 */
	@Override
	public Point getLocation2() {
		if (!preview.disabled && preview.animationTimer == null && preview.isWindowVisible() 
				&& !preview.cornerMask && preview.captureOrigin != null) {
			return preview.captureOrigin;
		}
		else {
			return new Point();
		}
	}

	/**
	 * @return the size
	 */
	@Override
	public Dimension getSize() {
		if (!preview.disabled && preview.animationTimer == null && preview.isWindowVisible() 
				&& !preview.cornerMask && preview.overlayImage2 != null) {
			return new Dimension(preview.overlayImage2.getWidth(), preview.overlayImage2.getHeight());
		}
		else {
			return new Dimension();
		}
	}

	/**
	 * @return the frame
	 */
	@Override 
	public ByteBuffer getFrame() {
		if (preview.disabled || preview.animationTimer != null || !preview.isWindowVisible() ||
				preview.cornerMask) {
			return null;
		}
		ByteBuffer frame = null;
		if (preview.overlayImage2 != null) {
			int[] pixels = ImageUtils.getPixels(preview.overlayImage2);
			// Four bytes per ARGB pixel; the int view writes them in the buffer's default
			// big-endian order.
			frame = ByteBuffer.allocateDirect(pixels.length * 4);
			IntBuffer ib = frame.asIntBuffer();
			ib.put(pixels);
			// clear resets the position to zero so the consumer reads the buffer from its start.
			frame.clear();
		}
		// Every fetch forces the next paint to rebuild the overlay, and on Mac applies a move that
		// was held back during capture.
		preview.redrawNeeded = true;
		if (PlatformUtils.isMac() && preview.pendingDrag != null) {
			preview.setLocation3(preview.pendingDrag);
			preview.pendingDrag = null;
		}
		preview.repaintWindow();
		return frame;
	}

	long insideSince;
	final PreviewWindow preview;

}
