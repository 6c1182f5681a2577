/*
 * Drag handler that ignores presses and drags and reports no hit, used when a button is not inside
 * a scroll viewport.
 */
package com.lorromex.editor.body;

import com.lorromex.display.DragHandler;

import java.awt.Point;

class NoOpDragHandler implements DragHandler {
	final BucketDragHandler owner;

	NoOpDragHandler(BucketDragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onPress(Point point) {
	}

	@Override
	public void onDrag(Point point) {
	}

	@Override
	public boolean isHit(Point point) {
		return false;
	}
}
