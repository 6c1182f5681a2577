/*
 * Forwards press, drag and hit tests for a bucket button to the scroll pane holding it, found
 * again on each call through the button's parents. If the button is not inside a viewport, it uses
 * a handler that ignores them.
 */
package com.lorromex.editor.body;

import com.lorromex.display.DragHandler;
import com.lorromex.display.EditButton;

import java.awt.Container;
import java.awt.Point;

import javax.swing.JViewport;

class BucketDragHandler implements DragHandler {
	final EditButton button;
	final RecordingsBody body;

	BucketDragHandler(RecordingsBody body, EditButton button) {
		this.body = body;
		this.button = button;
	}

	@Override
	public void onPress(Point point) {
		delegate().onPress(point);
	}

	@Override
	public void onDrag(Point point) {
		delegate().onDrag(point);
	}

	@Override
	public boolean isHit(Point point) {
		return delegate().isHit(point);
	}

	DragHandler delegate() {
		Container parent = button.getParent();
		if (parent.getParent() instanceof JViewport) {
			return (RecordingsBucketScrollPane) parent.getParent().getParent();
		}
		return new NoOpDragHandler(this);
	}
}
