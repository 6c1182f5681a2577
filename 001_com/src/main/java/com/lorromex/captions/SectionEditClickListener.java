/*
 * Forwards activation of a section's edit button to the editor's controller as an editSection
 * request.
 */
package com.lorromex.captions;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class SectionEditClickListener implements ActivationListener {
	final CaptionEditor owner;
	
	SectionEditClickListener(CaptionEditor owner) {
		this.owner = owner;
	}

	@Override
	public void onActivate(EditButton button) {
		owner.controller.editSection();
	}
}
