package com.lorromex.common;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Up and Left select the previous item, Down and Right the next; a handled key is consumed. */
public abstract class ArrowKeyHandler extends KeyAdapter
{
	@Override
	public void keyPressed(KeyEvent e)
	{
		boolean handled;
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_UP:
			case KeyEvent.VK_LEFT:
				handled = selectPrevious(e.getComponent());
				break;
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_RIGHT:
				handled = selectNext(e.getComponent());
				break;
			default:
				handled = false;
		}
		if (handled)
			e.consume();
	}

	protected abstract boolean selectPrevious(Component component);

	protected abstract boolean selectNext(Component component);
}
