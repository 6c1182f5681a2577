package com.lorromex.common;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The event queue that shows every key event to the global key listeners first; one that
 * consumes the event keeps it from the focused component.
 */
class EventQueueHook extends EventQueue
{
	@Override
	protected void dispatchEvent(AWTEvent event)
	{
		if (event instanceof KeyEvent)
		{
			KeyEvent e = (KeyEvent) event;
			for (Object o : GlobalKeyListeners.keyListeners)
			{
				KeyListener l = (KeyListener) o;
				try
				{
					switch (e.getID())
					{
						case KeyEvent.KEY_PRESSED:
							l.keyPressed(e);
							break;
						case KeyEvent.KEY_RELEASED:
							l.keyReleased(e);
							break;
						case KeyEvent.KEY_TYPED:
							l.keyTyped(e);
							break;
						default:
							break;
					}
				}
				catch (RuntimeException ex)
				{
					Logger.error("Global key listener failed.", ex);
				}
				if (e.isConsumed())
					return;
			}
		}
		super.dispatchEvent(event);
	}
}
