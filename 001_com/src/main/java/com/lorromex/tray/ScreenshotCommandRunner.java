package com.lorromex.tray;

import com.lorromex.Native;
import com.lorromex.common.AppConstants;
import com.lorromex.common.PlatformUtils;

/** The tray's top button that takes a screenshot: hides the tray and sends the command to the app. */
class ScreenshotCommandRunner implements Runnable {
	final TrayUi ui;

	ScreenshotCommandRunner(TrayUi ui) {
		this.ui = ui;
	}

	public void run() {
		ui.trayWindow.hideWindow();
		if (PlatformUtils.isWindows())
			Native.setAllowOtherProcessesToTakeFocus();
		AppConstants.Command.takeScreenshot.sendAsync();
	}
}
