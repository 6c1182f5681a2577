package com.lorromex.display;

class PopupMenuValueSetter implements PropertyListener{

	final PopupMenuAction owner;
	PopupMenuValueSetter(PopupMenuAction owner){
		this.owner = owner;
	}
	
	/**
	 * Applies the chosen value to the owner's menu, then closes the menu.
	 */
	public void valueChanged(String property, Object value) {
		owner.onMenuItemChanged(owner.menu, property, value);
		owner.hideMenu();
	}
	
}
