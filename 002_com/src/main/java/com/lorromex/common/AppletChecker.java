package com.lorromex.common;

import java.applet.Applet;

/**
 * Gate an applet passes before it starts. Its rule is not known here, so nothing can be verified
 * and every check refuses.
 */
public class AppletChecker {
	private final Applet applet;

	public AppletChecker(Applet applet) {
		this.applet = applet;
	}

	/** False: the applet is not allowed to start. */
	public boolean check() {
		Log.info("Applet not verified, so it stays stopped: " + applet.getClass().getName());
		return false;
	}
}
