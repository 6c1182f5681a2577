/*
 * Draws the marks recorded for an audio edit, from time 0 up to the time last set, in the
 * viewport's coordinates. Mark positions are loaded once, from the overlay's temp directory and
 * audio file, on the first paint. ModInsertMore turns them into Draw objects for the range, and
 * each Draw is rendered with a DrawPointTransform that maps its points through the parent overlay.
 * The graphics transform is replaced for the drawing and restored afterwards.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.MarkPositions;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.DrawingOverlay;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.Draw;
import com.lorromex.modify.ModInsertMore;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.List;

public class DrawListOverlay implements OverlayPainter {

	DrawingOverlay overlay;
	private long time;
	private MarkPositions marks;

	public DrawListOverlay(DrawingOverlay overlay) {
		this.overlay = overlay;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isMovable() {
		return false;
	}
	
	@Override
	public void reset() {
		// Back to the start: no marks are drawn until a time is set again.
		time = 0;
	}

	@Override
	public void paint2(Graphics2D g, OverlayViewport context, boolean highlight, long millis) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		AffineTransform t = g.getTransform();
		AffineTransform t2 = new AffineTransform();
		float scale = context.getScale();
		t2.translate(context.getScaleX(), context.getScaleY());
		// The transform is translated by the context's getScaleX/getScaleY values, then scaled
		// uniformly by getScale.
		t2.scale(scale, scale); 
		
		g.setTransform(t2);

		// Loaded lazily and kept; reset does not reload them.
		if (marks == null) {
			marks = AudioEditSource.loadMarkPositions(overlay.getTmpDir(), overlay.getAudioFile());
		}
		List<Draw> draws = ModInsertMore.collectMarks(marks, 0L, time, false);
		
		// now go through and transform/draw all of these
		for (Draw draw : draws) {
			draw.draw(g, new DrawPointTransform(this));
		}
		

		// Restores the caller's transform so later overlays paint unaffected.
		g.setTransform(t);
	}

	@Override
	public void dispose() {
	}


}
