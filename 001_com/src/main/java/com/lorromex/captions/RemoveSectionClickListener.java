/*
 * Queues a RemoveSectionConfirmTask for the activated button instead of showing the confirmation
 * inside the activation handler.
 */
package com.lorromex.captions;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class RemoveSectionClickListener implements ActivationListener {
	final CaptionEditor owner;
	
	RemoveSectionClickListener(CaptionEditor owner) {
		this.owner = owner;
	}

	@Override
	public void onActivate(EditButton button) {
		EventQueue.invokeLater(new RemoveSectionConfirmTask(this, button));
	}
}
