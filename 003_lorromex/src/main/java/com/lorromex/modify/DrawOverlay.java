/*
 * Paints recorded drawing marks onto video frames in time order, reading each mark from the
 * iterator once. drawFrame paints every mark due by the frame time and then sets nextDrawMS, the
 * time the caller should come back, or -1 once the marks run out. The first painting keeps a copy
 * of the frame's pixels so a clear draw can restore it. Marks must come sorted by start time, each
 * holding a list of Draw objects, and frames must use an int pixel buffer.
 */
package com.lorromex.modify;

import com.lorromex.ImageSource;
import com.lorromex.RegionListener;
import com.lorromex.TimedSink;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Iterator;
import java.util.List;

class DrawOverlay implements TimedSink {
	MarkPositions.Mark nextMark;
	long nextDrawMS;
	int[] savedPixels;
	final Iterator marks;
	final long startTime;
	DrawOverlay(Iterator marks, long startTime) {
		this.marks = marks;
		this.startTime = startTime;
		nextMark = this.marks.hasNext() 
			? (MarkPositions.Mark) this.marks.next()
			: null;
		// The first draw is never before startTime: a first mark at 3000 with startTime 5000 gives
		// 5000.
		nextDrawMS = (nextMark != null) 
			? Math.max(this.startTime, nextMark.startMS)
			: -1L;
		savedPixels = null;
	}
	
	/**
	 * returns the next drawing time, -1 if no more
	 */
	public long getNextTime() {
		return nextDrawMS;
	}
	
	/**
	 * returns immediately if nothing is queued to draw
	 * draws queued marks when time requested >= item time.
	 */
	@SuppressWarnings("unchecked")
	public void drawFrame(ImageSource q, long time, 
			RegionListener context) {
		if (nextMark == null || time < nextMark.startMS) 
			return;
		// save a copy of the image so we can clear on it
		BufferedImage image = q.getImage();
		// The snapshot taken before painting is what a clear restores; after a clear it is null
		// and the next due frame takes a new one.
		if (savedPixels == null) {
			int[] srcPixels = ((DataBufferInt) 
				image.getRaster().getDataBuffer()).getData();
			savedPixels = new int[srcPixels.length];
			System.arraycopy(srcPixels, 0, 
				savedPixels, 0, srcPixels.length);
		}
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
			RenderingHints.VALUE_ANTIALIAS_ON);
		
		// draw this one plus all the ones we missed
		while (nextMark != null && nextMark.startMS <= time) {
			for (Draw draw : (List<Draw>) nextMark.obj) {
				if (draw.type != Draw.Type.clear) {
					draw.draw(g);
				} else if (savedPixels != null) {
					g.dispose();
					int[] destPixels = ((DataBufferInt) 
						image.getRaster().getDataBuffer()).getData();
					System.arraycopy(savedPixels, 0, 
						destPixels, 0, destPixels.length);
					savedPixels = null;
					g = image.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
						RenderingHints.VALUE_ANTIALIAS_ON);
				} else Logger.info((Object) "Ignoring clear since no rgbOrig set.");
			}
			nextMark = (marks.hasNext()) 
				? (MarkPositions.Mark) marks.next()
				: null;
		}
		g.dispose();
		// At least 100 ms after this frame: time 2000 with the next mark at 2040 gives 2100.
		nextDrawMS = (nextMark != null) 
			? Math.max(time + 100L, nextMark.startMS)
			: -1L;
	}
	
	public void reset() {}

	public long getPosition() {
		return getNextTime();
	}

	public void write(ImageSource image, long positionMs, RegionListener listener) {
		drawFrame(image, positionMs, listener);
	}

	public void close() {
		reset();
	}
}
