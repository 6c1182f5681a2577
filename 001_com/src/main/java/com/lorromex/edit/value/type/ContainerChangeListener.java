/*
 * Forwards every child addition or removal on the watched panel to
 * ButtonEnablingHandler.updateEnabled(null), so newly added buttons pick up the current enabled
 * state.
 */
package com.lorromex.edit.value.type;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class ContainerChangeListener implements ContainerListener {
	final ButtonEnablingHandler owner;
	
	ContainerChangeListener(ButtonEnablingHandler owner) {
		this.owner = owner;
	}

	@Override
   public void componentAdded(ContainerEvent e) {
		owner.updateEnabled(null);
   }

	@Override
   public void componentRemoved(ContainerEvent e) {
		owner.updateEnabled(null);
   }
}
