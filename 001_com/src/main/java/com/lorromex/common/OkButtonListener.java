package com.lorromex.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the dialog when OK is pressed. */
final class OkButtonListener implements ActionListener
{
	final HtmlDialog dialog;

	OkButtonListener(HtmlDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.close();
	}
}
