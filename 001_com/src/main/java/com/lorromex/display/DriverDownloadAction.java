/*
 * When its button is activated, starts the driver download. It blocks submenu closing, disables
 * the button and stores the thread in the menu so that detach can interrupt it.
 */
package com.lorromex.display;

import com.lorromex.NativeAudioHelper;

import javax.swing.JPanel;

class DriverDownloadAction implements ActivationListener {
	final JPanel panel;
	final ComputerAudioMenu menu;

	DriverDownloadAction(ComputerAudioMenu computerAudioMenu, JPanel jPanel) {
		menu = computerAudioMenu;
		panel = jPanel;
	}

	@Override
	public void onActivate(EditButton button) {
		menu.menuControl.setAllowSubmenuCloseOnKeepOpen(false);
		button.setEnabled(false);
		menu.downloadThread = NativeAudioHelper
				.startDownloadThread(new DriverDownloadCallback(this, button));
	}
}
