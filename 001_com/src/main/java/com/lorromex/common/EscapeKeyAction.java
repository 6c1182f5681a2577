package com.lorromex.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the dialog on Escape. */
final class EscapeKeyAction implements ActionListener
{
	final HtmlDialog dialog;

	EscapeKeyAction(HtmlDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.close();
	}
}
