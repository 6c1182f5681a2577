/*
 * Action listener that makes the panel update its current device whenever its action fires.
 */
package com.lorromex.tray.screenshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionCancelListener implements ActionListener
{
	final SelectCaptureJPanel panel;


	SelectionCancelListener(SelectCaptureJPanel panel)
	{
		this.panel = panel;
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.updateCurrentDevice();
	}

}
