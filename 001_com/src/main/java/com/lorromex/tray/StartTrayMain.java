package com.lorromex.tray;

import com.lorromex.app.Main;
import com.lorromex.common.AppSettings;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.CommandServerUtil;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.Logger3;
import com.lorromex.common.PartnerId;
import com.lorromex.common.TmpDir;
import com.lorromex.common.TrayConstants;
import com.lorromex.common.VerifyPartner;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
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
		if (PartnerId.getPartnerId() == null) {
			VerifyPartner verify = new VerifyPartner(Main.readLauncherProperties());
			if (verify.getPartnerId() == null || !verify.isVerified()) {
				Logger3.error("Failed to verify partner.");
				System.exit(1);
			}
			PartnerId.setPartnerId(verify.getPartnerId());
			AppTmpDir.setTmpDir(TmpDir.getDefault());
		}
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
