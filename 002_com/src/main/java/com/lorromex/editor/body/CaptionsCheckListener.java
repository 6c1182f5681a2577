/*
 * Handles clicks on the captions check box of the upload page. Checking the box re-applies the
 * last captions location when the body has one, and otherwise opens the captions file chooser.
 * Unchecking it clears the applet's captions.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.Log;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CaptionsCheckListener implements ActionListener {
	final JCheckBox captionsBox;
	final CaptureApplet applet;
	final CaptionsSetup source;

	CaptionsCheckListener(CaptionsSetup source, JCheckBox captionsBox, CaptureApplet applet) {
		this.source = source;
		this.captionsBox = captionsBox;
		this.applet = applet;
	}

	public void actionPerformed(ActionEvent e) {
		if (captionsBox.isSelected()) {
			if (source.body.statusUrl != null) {
				Log.info("==== Re-selecting last captions");
				applet.setCaptions("setCaptions", source.body.statusUrl, false);
			}
			else {
				Log.info("==== Selecting captions from click on captions box");
				// chooseCaptions returns false when the applet has no captions name afterwards.
				// The uncheck is queued, so the box is reset after this click handler returns.
				if (!source.body.chooseCaptions()) 
					EventQueue.invokeLater(new UncheckCaptionsTask(this));
			}
		}
		else if (!captionsBox.isSelected()) {
			Log.info("==== Un-selecting captions");
			applet.setCaptions("setCaptions", "", false);
		}
	}
}
