package com.lorromex.display;

import com.lorromex.NoOpMouseListener;
import com.lorromex.MouseListener.Button;

import java.awt.EventQueue;
import java.awt.Point;

/*
 * <p>
 * Hands mouse button events over to the event dispatch thread.
 * </p>
 */
class ClickListener extends NoOpMouseListener
{

	ClickListener(AbstractOverlayTool id)
	{
		action = id;
	}

	@Override
	public void onButtonDown(Point pt, Button button)
	{
		// Runs later on the event dispatch thread, so the check may see state that changed after
		// the click.
		EventQueue.invokeLater(new OverlayOutsideClickCheck(this, pt));
	}

	final AbstractOverlayTool action;

}
