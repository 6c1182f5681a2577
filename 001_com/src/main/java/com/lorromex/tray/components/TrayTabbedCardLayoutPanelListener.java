package com.lorromex.tray.components;

/** Told the name of the tab a TrayTabbedCardLayoutPanel has just selected. */
public interface TrayTabbedCardLayoutPanelListener {
	void onSelect(String tabName);
}
