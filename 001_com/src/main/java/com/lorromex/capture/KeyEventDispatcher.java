/*
 * Global AWT event listener that forwards key events to a KeyListener, but only while a given
 * component is on screen.
 */
package com.lorromex.capture;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyEventDispatcher implements AWTEventListener
	{
	KeyEventDispatcher(KeyListener listener, Component component)
		{
		this.listener=listener;
		this.component=component;
		}

	Component component;
	KeyListener listener;

	@Override
	public void eventDispatched(AWTEvent event)
		{
		// The cast is unchecked, so this must only be registered for key events.
		KeyEvent ke=(KeyEvent)event;
		// While the component is hidden nothing is forwarded, even though the listener stays
		// registered.
		if (!component.isShowing())
			{
			return;
			}

		// Events already consumed by another handler are dropped.
		if (ke.isConsumed())
			{
			return;
			}
		// Any other event id is ignored.
		switch (ke.getID())
			{
		 case KeyEvent.KEY_TYPED:
			listener.keyTyped(ke);
			break;
		 case KeyEvent.KEY_PRESSED:
			listener.keyPressed(ke);
			break;
		 case KeyEvent.KEY_RELEASED:
			listener.keyReleased(ke);
			break;
			}
		}
	}
