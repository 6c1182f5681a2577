/*
 * Callback passed to showTooltip that marks the owning handler's tooltip as shown, so hide will
 * hide it.
 */
package com.lorromex.editor;

class TooltipShownSetter implements Runnable {
	final TooltipHandler owner;
	
	TooltipShownSetter(TooltipHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.shown = true;
	}
}
