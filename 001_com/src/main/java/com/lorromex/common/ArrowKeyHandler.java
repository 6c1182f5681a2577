package com.lorromex.common;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Left selects the previous item, Right the next, Up and Down move by row; a handled key is consumed. */
public abstract class ArrowKeyHandler extends KeyAdapter
{
	@Override
	public void keyPressed(KeyEvent e)
	{
		boolean handled;
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_UP:
				handled = moveUp(e.getComponent());
				break;
			case KeyEvent.VK_LEFT:
				handled = selectPrevious(e.getComponent());
				break;
			case KeyEvent.VK_DOWN:
				handled = moveDown(e.getComponent());
				break;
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

	/** A grid of rows moves by row; a plain list moves as Left and Right do. */
	protected boolean moveUp(Component component)
	{
		return selectPrevious(component);
	}

	protected boolean moveDown(Component component)
	{
		return selectNext(component);
	}
}
