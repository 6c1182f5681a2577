/*
 * Turns style panel events into deferred tasks. Applying a style queues the apply task and
 * resetting queues the style chooser task, both reading this listener's fields. Before queuing,
 * keyboard focus moves to the main window unless the focus owner belongs to an overlay play image
 * container.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.AppContext;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.edit.OverlayEditContext;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.display.OverlayStyleHandler;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.tools.OverlayBase;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;

class StyleChangeListener implements OverlayStyleHandler {
	final Overlay current;
	final OverlayEditContext context;
	final OverlayBase overlayBase;
	final StyleEditorFactory factory;

	StyleChangeListener(StyleEditorFactory factory, Overlay current, OverlayEditContext context, OverlayBase overlayBase) {
		this.factory = factory;
		this.current = current;
		this.context = context;
		this.overlayBase = overlayBase;
	}

	@Override
	public void setStyle(OverlayStyle style) {
		// The passed style is not used; the apply task rebuilds a style from the current overlay.
		dispatch(new ApplyStyleTask(this));
	}

	@Override
	public void reset() {
		dispatch(new ChooseStyleTask(this));
	}

	private void dispatch(Runnable task) {
		// Move focus to the main window unless the focus owner
		// belongs to an overlay play image container
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if(OverlayPlayImageContainer.editorOf(focusOwner) == null) {
			SOMKeyboardFocusManager.focusComponent(AppContext.getMainWindow());
		}
		EventQueue.invokeLater(task);
	}
}
