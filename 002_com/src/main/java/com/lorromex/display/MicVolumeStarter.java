/*
 * Starts mic setup on a new thread through MicSetupTask only when micSetup is still null, a mic
 * name is set and is not "NONE", and the platform is supported; otherwise it just logs the mic
 * name and setup state.
 */
package com.lorromex.display;

import com.lorromex.capture.MicSetup;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;

class MicVolumeStarter implements Action {

	MicSetup micSetup;

	final ButtonItem context;

	final ScreencastDisplay display;

	MicVolumeStarter(ScreencastDisplay display, ButtonItem item) {
		this.display = display;
		context = item;
		micSetup = null;
	}

	public void invoke(ButtonItem i) {
		if (micSetup == null && display.prefs.getMicName() != null && !display.prefs.getMicName().equals("NONE") && !Platform.isUnsupported()) {
			(new Thread(new MicSetupTask(this))).start();
		}
		else {
			Log.info("Not running MicVolume since we can't (mic: " + display.prefs.getMicName() + ", micSetup: " + String.valueOf(micSetup) + ")");
		}
	}

}
