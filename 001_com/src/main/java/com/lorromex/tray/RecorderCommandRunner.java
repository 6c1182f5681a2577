package com.lorromex.tray;

import com.lorromex.Native;
import com.lorromex.common.AppConstants;
import com.lorromex.common.PlatformUtils;

/** The tray's top button that opens the recorder: hides the tray and sends the command to the app. */
class RecorderCommandRunner implements Runnable {
	final TrayUi ui;

	RecorderCommandRunner(TrayUi ui) {
		this.ui = ui;
	}

	public void run() {
		ui.trayWindow.hideWindow();
		if (PlatformUtils.isWindows())
			Native.setAllowOtherProcessesToTakeFocus();
		AppConstants.Command.recorder.sendAsync();
	}
}
