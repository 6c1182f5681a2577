package com.lorromex.display;

/**
 * Clicking an enabled menu item hands its key and stored value to the menu's owner.
 */
class SettingApplier implements Action {
	final OverlayPopupMenu menu;
	final boolean enabled;
	final String key;

	SettingApplier(OverlayPopupMenu menu, boolean enabled, String key) {
		this.menu = menu;
		this.enabled = enabled;
		this.key = key;
	}

	@Override
	public void invoke(ButtonItem item) {
		if (!enabled)
			return;
		menu.owner.valueChanged(key, menu.values.get(key));
	}
}
