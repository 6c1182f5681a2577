/*
 * Frame configured through FloatingWindow.configureWindow and shown on construction; dispose hides
 * it first and logs any exception instead of throwing it.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;

import java.awt.Frame;

public class MainFrame extends Frame {

	public MainFrame() {

		super();
		FloatingWindow.configureWindow(this, true, true, false, null);

		this.setVisible(true);
		
	}
	
	@Override
	public void dispose() {
		try {
			setFocusable(false);
			setVisible(false);
			super.dispose();
		}
		catch ( Exception e) {
			Logger3.log((Object) "Ignoring exception while trying to dispose main frame.");
		}
	}

}
