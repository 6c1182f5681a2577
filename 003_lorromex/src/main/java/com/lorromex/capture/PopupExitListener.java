/*
 * Handles the popup's exit action by flagging the container as exiting and then firing
 * PopupExitTimerListener once after a 250 ms Swing timer.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class PopupExitListener implements ActionListener
{
	final AnnotationPlayImageContainer container;

	PopupExitListener(AnnotationPlayImageContainer container)
	{
		this.container = container;
	}

	public void actionPerformed(ActionEvent e)
	{
		container.m_popupExit = true;
		container.m_popupExitTimer = new Timer(250, new PopupExitTimerListener(this));
		// One-shot: the follow-up listener fires a single time.
		container.m_popupExitTimer.setRepeats(false);
		container.m_popupExitTimer.start();
	}
}
