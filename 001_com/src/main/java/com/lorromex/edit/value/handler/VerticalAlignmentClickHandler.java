/*
 * Commits one vertical text alignment when its button is activated, then asks the owning handler
 * to refresh the selection in the control.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.value.type.RichTextValueType;
import com.lorromex.edit.value.type.RichTextValueType.VerticalAlignment;

class VerticalAlignmentClickHandler implements ActivationListener {

    final TextVerticalAlignmentValueHandler owner;

	final EditValuesControl control;

	final RichTextValueType.VerticalAlignment alignment;

	VerticalAlignmentClickHandler(
			final TextVerticalAlignmentValueHandler owner,
	        final EditValuesControl control,
	        final RichTextValueType.VerticalAlignment alignment) {
		this.owner = owner;
		this.control = control;
		this.alignment = alignment;
	}

	@Override
	public void onActivate(final EditButton button) {
	    // The commit is made with checkpoint off, and it comes first so that the selection refresh
	    // runs after the value has changed.
	    control.getCallback().commitValue(RichTextValueType.vertical_alignment, alignment, false);

	    owner.updateSelection(control);
	}
}
