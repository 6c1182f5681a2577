/*
 * Native mouse hook that is installed while a popup shows; each button press is deferred to the
 * event queue for an outside-click check.
 */
package com.lorromex.display;

import com.lorromex.MouseListener;
import com.lorromex.NoOpMouseListener;

import java.awt.EventQueue;
import java.awt.Point;

class PopupClickListener extends NoOpMouseListener 
{
	final PopupSelector selector;

	PopupClickListener(PopupSelector selector) 
	{
		this.selector = selector;
	}

	public void onButtonDown(Point p, MouseListener.Button button) 
	{
		EventQueue.invokeLater(new OutsideClickRunnable(this, p));
	}
}
