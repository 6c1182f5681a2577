package com.lorromex.common;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

/** Shows an error message to the user, over the app's window. */
public class ErrorNotifier
{
	public static void show(final String message)
	{
		EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(AppContext.hasWindow() ? AppContext.getFrame() : null,
				message, "Error", JOptionPane.ERROR_MESSAGE));
	}
}
