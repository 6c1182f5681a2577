/*
 * Shows the remove-section confirmation on the activated button; RemoveSectionConfirmCallback
 * handles the answer and reaches the editor through this task's owner.
 */
package com.lorromex.captions;

import com.lorromex.display.EditButton;

class RemoveSectionConfirmTask implements Runnable {
	final EditButton button;
	final RemoveSectionClickListener owner;
	
	RemoveSectionConfirmTask(RemoveSectionClickListener owner, EditButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void run() {
		button.showConfirm("edit2captions.section.editor.removesection", new RemoveSectionConfirmCallback(this));
	}
}
