/*
 * Supplies tool-item tips for the owner EditControls through the editor's window manager: a plain
 * text tip, a confirm prompt, and removal of either. A confirm answer is routed through
 * BooleanConfirmCallback, so the caller's confirm callback receives a Boolean rather than the raw
 * string.
 */
package com.lorromex.edit;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.DisplayRegistration;
import com.lorromex.display.ItemTipProvider;
import com.lorromex.display.ToolItem;
import com.lorromex.editor.Editor;

class ConfirmPromptHandler
	implements ItemTipProvider {
	final EditControls owner;

	ConfirmPromptHandler(EditControls owner1) {
		this.owner = owner1;
	}

	@Override
	public DisplayRegistration createTip(ToolItem item, String text) {
		return Editor.getWindowManager().showTip(text, item.getComponent(), null);
	}

	@Override
	public DisplayRegistration createConfirmTip(ToolItem item, ResultCallback confirmCallback, ResultCallback cancelCallback) {
		// The prompt key is the owner's namePrefix plus ".confirm.prompt", and its body is the
		// item's "confirm.html" page from frameDisplay, wrapped by FormUtils.wrapHtml with
		// "CONFIRM".
		return Editor.getWindowManager().showConfirm(this.owner.namePrefix + ".confirm.prompt", FormUtils.wrapHtml("CONFIRM", this.owner.frameDisplay.getHtml(item.getName(), "confirm.html")), item.getComponent(), null, new BooleanConfirmCallback(this, confirmCallback), cancelCallback);
	}

	@Override
	public void removeTip(DisplayRegistration tip, ToolItem item) {
		// The tip is removed through the registration's own owner, so the item argument is not
		// needed here.
		tip.getOwner().removeRegistration(tip);
	}
}
