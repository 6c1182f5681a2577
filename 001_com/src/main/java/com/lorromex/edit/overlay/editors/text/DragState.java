package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * capture the state for drag operations that
 * move an overlay.
 */
class DragState {

	
	/*
	 * The pixel location of the overlay when the drag started.
	 */
	Point overlayOrigin;
	/*
	 * The pixel location of the start of the drag.
	 */
	Point startPoint;
	/*
	 * The pixel location of the current end point.
	 */
	Point currentPoint;
	/*
	 * The viewport where the drag originated.
	 */
	OverlayViewport source;

	/* True if the current point differs from the start point */
	boolean moved;
	
	final RichTextOverlayEditor editor;

	protected DragState (final RichTextOverlayEditor editor, Point startPoint, OverlayViewport source) {
		this.editor = editor;
		this.moved = false;
		this.startPoint = startPoint;
		this.source = source;
		// The origin is captured once, so every applyMove offsets from where the overlay was when
		// the drag began, not from the previous move.
		this.overlayOrigin = ((RichTextOverlay) editor.getOverlay()).getPosition();
	}

	/**
	 * Records the current drag point.
	 */
	protected void moveTo(Point pt) {
		this.currentPoint = pt;
		// Once set, moved stays true even if the drag comes back to the start point.
		if (!this.currentPoint.equals(this.startPoint)) {
			this.moved = true;
		}
	}
	
	/**
	 * Moves the overlay by the offset between the start and the current point.
	 */
	protected void applyMove () {
		// moveTo must have been called first, since currentPoint starts unset.
		try{
			// Both points go through the inverse transform so the offset is in overlay units
			// rather than screen pixels.
			AffineTransform inv = this.editor.createTransform(null, false).createInverse();

			Point2D current = inv.transform(this.currentPoint, null);
			Point2D start = inv.transform(this.startPoint, null);

			double offsetX = current.getX() - start.getX();
			double offsetY = current.getY() - start.getY();

			// Adding 0.5 before the int cast rounds non-negative sums to the nearest pixel, e.g.
			// 10 + 2.6 gives 13.
			Point newOrigin = new Point((int)(this.overlayOrigin.x + offsetX + 0.5), (int)(this.overlayOrigin.y + offsetY + 0.5));
			((RichTextOverlay) this.editor.getOverlay()).setPosition(newOrigin);
		}
		catch(NoninvertibleTransformException nte) {
			// With a non-invertible transform the origin is left unchanged.
			nte.printStackTrace();
		}
	}

	/**
	 * @return True if the drag moved away from its start point.
	 */
	public boolean isMoved() {
		return this.moved;
	}
}
