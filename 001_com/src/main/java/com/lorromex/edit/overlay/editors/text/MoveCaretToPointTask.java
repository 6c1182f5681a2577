/*
 * Runnable that switches the active OverlayEditControl, if there is one, to its edit_style state,
 * then puts the editor pane's caret at the text position under a given point with an empty
 * selection.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.display.OverlayEditControl.ControlsState;

import java.awt.Point;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.plaf.TextUI;

class MoveCaretToPointTask implements Runnable {

	final Point point;
	final RichTextOverlayEditor editor;

	MoveCaretToPointTask(RichTextOverlayEditor editor, Point point) {
		super();
		this.editor = editor;
		this.point = point;
	}

	@Override
	public void run() {
		OverlayEditControl ctrl = OverlayEditControl.findActiveControl();
		if (ctrl != null) {
			ctrl.setControlsState(ControlsState.edit_style, null);
		}
		// place the caret at the model position under the point
		if(point != null) {
			Point pt = new Point();
			try {
				// The point is mapped into pane coordinates with the inverse of the editor's
				// container transform, and viewToModel turns it into a model offset; setting both
				// selection ends to that offset collapses the selection there.
				editor.getTransform(editor.findContainer())
				.createInverse().transform(point, pt);

				TextUI ui = ((RichTextEditorPane)editor.getHandle()).getUI();
				int pos = ui.viewToModel((RichTextEditorPane)editor.getHandle(), pt);
				((RichTextEditorPane)editor.getHandle()).setSelectionStart(pos);
				((RichTextEditorPane)editor.getHandle()).setSelectionEnd(pos);
			} catch (NoninvertibleTransformException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
