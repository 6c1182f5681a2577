package com.lorromex.display;

class PopupMenuValueSetter implements PropertyListener{

	final AbstractOverlayTool owner;
	PopupMenuValueSetter(AbstractOverlayTool owner){
		this.owner = owner;
	}
	
	/**
	 * Applies the chosen value to the owner's menu, then closes the menu.
	 */
	public void valueChanged(String property, Object value) {
		owner.handleOverlayEvent(owner.overlay, property, value);
		owner.hideOverlay();
	}
	
}
