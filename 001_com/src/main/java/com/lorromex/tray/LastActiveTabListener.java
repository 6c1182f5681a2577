package com.lorromex.tray;

import com.lorromex.common.TrayConstants;
import com.lorromex.tray.components.TrayTabbedCardLayoutPanelListener;

/** Remembers the tray's last selected tab, which restoreLastTab selects again. */
class LastActiveTabListener implements TrayTabbedCardLayoutPanelListener {
	final TrayUi ui;

	LastActiveTabListener(TrayUi ui) {
		this.ui = ui;
	}

	public void onSelect(String tabName) {
		TrayUi.logger.setValue(TrayConstants.StateKey.LastActiveTabTrayUi, tabName);
	}
}
