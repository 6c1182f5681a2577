package com.lorromex.modify;

import com.lorromex.CropRegion;
import com.lorromex.ImageSource;
import com.lorromex.PixelSlice;
import com.lorromex.RegionListener;
import com.lorromex.TimedSink;
import com.lorromex.common.MarkPositions;

import java.awt.Rectangle;
import java.util.List;

/**
 * Draws the overlays onto each frame written (see OverlayRenderer) and then moves on past that
 * frame's time.
 */
class OverlayFrameRenderer implements TimedSink {
	final OverlayRenderer renderer;

	OverlayFrameRenderer(long startMS, MarkPositions positions, long durationMS, boolean fadeIn, boolean fadeOut,
			long loopStartMS, List overlays, float dimOpacity, int blurRadius) {
		renderer = new OverlayRenderer(startMS, positions, durationMS, fadeIn, fadeOut, loopStartMS, overlays,
				dimOpacity, blurRadius);
	}

	public long getPosition() {
		return renderer.getNextTime();
	}

	public void write(ImageSource image, long positionMs, RegionListener listener) {
		renderer.renderFrame(image, positionMs, new CropRegion() {
			public PixelSlice getMask() {
				return listener.getRegion();
			}

			public void setRegion(Rectangle bounds) {
				listener.setRegion(bounds);
			}
		});
		// The next wanted time must lie after the frame just drawn.
		while (renderer.getNextTime() != -1 && renderer.getNextTime() <= positionMs) {
			renderer.advance();
		}
	}

	public void close() {
		renderer.release();
	}
}
