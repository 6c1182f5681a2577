/*
 * Opens or closes an option's popup when its button is activated. It first closes the select menu
 * and any other option's popup, so only one popup stays open.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class OptionPopupToggle implements ActivationListener
{
	final PublishOptionsPanel owner;
	final OptionItem item;

	OptionPopupToggle(PublishOptionsPanel d,OptionItem p)
	{
		owner=d;
		item=p;
	}
	@Override
	public void onActivate(EditButton button)
	{
		// A disabled option only shows its tooltip.
		if (item.disabled) {
			button.showToolTip();
			return;
		}
		if (owner.menuBar!=null&&owner.menuBar.isMenuOpen()) {
			owner.menuBar.hideMenu();
		}
		if (owner.activeItem!=null&&owner.activeItem!=item) {
			owner.activeItem.popup.hideMenu();
			owner.activeItem=null;
		}
		item.popup.toggleMenu();
		if (item.popup.isMenuOpen()) owner.activeItem=item;
	}
}
