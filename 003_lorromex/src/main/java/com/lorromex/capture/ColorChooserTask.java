/*
 * Shows a modal colour chooser for the applet, seeded with the given colour, and reports failures
 * to the page's JavaScript callback. The chooser's selection, OK and cancel events go to three
 * listener objects that get this task as their owner, so they can reach the dialog, the chosen
 * colour and the callback id. When the dialog cannot be built or shown, the error is logged and
 * the callback receives "-1" instead.
 */
package com.lorromex.capture;

import com.lorromex.common.Logger;
import com.lorromex.common.SwingColorChooserFix;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

class ColorChooserTask implements Runnable
{
	/**
	 * Set by run once the dialog exists, so the OK and cancel listeners can reach it.
	 */
	JDialog dialog;
	final Color initialColor;
	final String title;
	final String callbackId;
	/**
	 * Starts as the initial colour, and run seeds the chooser from it.
	 */
	Color selectedColor;
	final CaptureApplet applet;

	ColorChooserTask(CaptureApplet owner, Color color, String title, String callbackId)
	{
		this.applet = owner;
		this.initialColor = color;
		this.title = title;
		this.callbackId = callbackId;
		selectedColor = initialColor;
	}

	public void run()
	{
		try
		{
			JColorChooser chooser = new JColorChooser(selectedColor);
			chooser.getSelectionModel().addChangeListener(new ColorSelectionListener(this, chooser));
			SwingColorChooserFix.installPreviewLabel(chooser);
			dialog = JColorChooser.createDialog(null, title, true, chooser, new ColorOkListener(this, chooser),
					new ColorCancelListener(this));
			// The dialog is modal, so this call blocks until the user closes it, and the early
			// return skips the "-1" failure callback.
			dialog.setVisible(true);
			return;
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		// Reached only when building or showing the dialog threw; "-1" tells the page that no
		// colour came back.
		applet.m_jsCallBack.call(callbackId, new String[]{"-1"});
		return;
	}
}
