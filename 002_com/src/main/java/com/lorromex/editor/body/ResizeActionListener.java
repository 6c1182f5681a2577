/*
 * Reads the toolbar's width and height fields as integers and applies them to the edit body as a
 * new size; non-numeric text throws NumberFormatException.
 */
package com.lorromex.editor.body;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResizeActionListener
	implements ActionListener
{

	final EditBody body;

	ResizeActionListener(EditBody editBody)
	{
		body = editBody;
	}

	public void actionPerformed(ActionEvent e)
	{
		body.applyDimension(new Dimension(Integer.valueOf(body.toolbar.getWidthField().getText()).intValue(), Integer.valueOf(body.toolbar.getHeightField().getText()).intValue()));
	}
}
