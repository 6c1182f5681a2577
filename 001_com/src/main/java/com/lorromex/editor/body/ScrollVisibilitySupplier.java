/*
 * Reports whether a button's content may be shown: false while its scroll pane is dragging or
 * scrolling, and true when the button is not in a viewport.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ValueProvider;
import com.lorromex.display.EditButton;

import java.awt.Container;

import javax.swing.JViewport;

class ScrollVisibilitySupplier implements ValueProvider {
	final EditButton button;
	final RecordingsBody body;

	ScrollVisibilitySupplier(RecordingsBody body, EditButton button) {
		this.body = body;
		this.button = button;
	}

	public Boolean isVisibleEnough() {
		Container parent = button.getParent();
		if (parent.getParent() instanceof JViewport) {
			// The button's parent sits in the viewport, and the viewport's parent is the bucket
			// scroll pane.
			RecordingsBucketScrollPane scrollPane = (RecordingsBucketScrollPane) parent.getParent().getParent();
			return !scrollPane.isDragging() && !scrollPane.isScrolling();
		}
		return true;
	}

	@Override
	public Object get() {
		return isVisibleEnough();
	}
}
