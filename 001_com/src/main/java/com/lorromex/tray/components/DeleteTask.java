/*
 * A BackgroundTask whose background step computes nothing, so its completion callback mainly shows
 * the delete confirmation prompt anchored on the button. The chosen option goes to
 * DeleteConfirmListener and the Boolean answer goes to ActionResultListener.
 */
package com.lorromex.tray.components;

import com.lorromex.common.BackgroundTask;
import com.lorromex.common.Logger3;
import com.lorromex.common.Strings;
import com.lorromex.display.EditButton;
import com.lorromex.display.ToolTipService;

import java.awt.Rectangle;
import java.util.Collections;

class DeleteTask extends BackgroundTask {
	final EditButton button;
	final ToolTipService helper;
	final DeleteClickHandler parent;

	 DeleteTask(final DeleteClickHandler parent, final EditButton button, final ToolTipService helper) {
		this.parent = parent;
		this.button = button;
		this.helper = helper;
	}

	public Void compute() {
		return null;
	}

	@Override
	public void onComplete(final Throwable throwableOrNull) {
		// A failure is only logged, using the capitalized action title, and the prompt is still
		// shown afterwards.
		if (null != throwableOrNull) {
			Logger3.error(throwableOrNull, "Background processing of deleting a %s encountered an exception.", Strings.capitalize(parent.label.getActionTitle()));
		}
		final Rectangle buttonBounds = new Rectangle(button.getLocationOnScreen(), button.getSize());
		// The prompt key is the label's property type followed by .delete.editbutton, so a type of
		// tray.ui.x gives tray.ui.x.delete.editbutton. No replacement values are passed.
		helper.showPromptWithOptions(parent.label.propertyType + "." + "delete" + ".editbutton", Collections.emptyMap(), button, buttonBounds, new DeleteConfirmListener(this),
				new ActionResultListener(this));
	}

	@Override
	public Object doInBackground() {
		return compute();
	}
}
