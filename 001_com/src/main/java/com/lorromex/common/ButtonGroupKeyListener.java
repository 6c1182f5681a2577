package com.lorromex.common;

import com.lorromex.display.EditButton;

import java.awt.Component;

/**
 * Left and Right (Up and Down too) move through a row of buttons that act as tabs: the neighbour
 * of the focused button takes the focus and is clicked. The ends don't wrap.
 */
public class ButtonGroupKeyListener extends ArrowKeyHandler
{
	private final EditButton[] buttons;

	public ButtonGroupKeyListener(EditButton... buttons)
	{
		this.buttons = buttons;
	}

	@Override
	protected boolean selectPrevious(Component component)
	{
		return select(indexOf(component) - 1);
	}

	@Override
	protected boolean selectNext(Component component)
	{
		int index = indexOf(component);
		return index >= 0 && select(index + 1);
	}

	private int indexOf(Component component)
	{
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i] == component)
				return i;
		return -1;
	}

	private boolean select(int index)
	{
		if (index < 0 || index >= buttons.length)
			return false;
		buttons[index].requestFocusInWindow();
		buttons[index].click();
		return true;
	}
}
