package com.lorromex.tray;

import com.lorromex.app.Main;
import com.lorromex.common.AppSettings;
import com.lorromex.common.CommandServerUtil;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.Logger3;
import com.lorromex.common.TrayConstants;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.login.LoginLauncher;
import com.lorromex.tray.information.Screenshot;

import java.awt.EventQueue;

/**
 * The tray process that the app launches: it shows the tray popup with its screenshot and video
 * lists (whose buttons and hot keys send their commands to the app), and answers the app on its
 * "tray" command server, exiting on trayExit.
 */
public class StartTrayMain {

	public static void main(String[] args) {
		Logger3.init("tray");
		// Without a partner handed over, the launcher's properties must verify one, as for the app.
		LoginLauncher.verifyPartner(Main.readLauncherProperties());
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		// The tray's header reads the editor's skin through Editor, as in the app.
		Editor.setDisplayProperties(properties);
		Screenshot.registerCleanup(properties);
		CommandServerUtil.startCommandServer("tray", StartTrayMain::onTrayCommand);
		EventQueue.invokeLater(() -> new TrayUi().show());
	}

	/** A command for the tray, as in "tray/trayExit"; exit goes after the answer is sent. */
	static void onTrayCommand(Object request) {
		if (((String) request).endsWith(TrayConstants.Command.trayExit.name())) {
			TrayHotkeys.unregisterHotkeys();
			DelayedRunner.runAfterDelay(500, () -> System.exit(0));
		}
	}
}
