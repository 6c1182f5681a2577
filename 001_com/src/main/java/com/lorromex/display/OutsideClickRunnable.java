/*
 * Runs on the event queue and closes the selector's popup when a mouse press lands outside both
 * the popup and the tool item that opened it.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

class OutsideClickRunnable implements Runnable 
{
	final Point point;
	final PopupClickListener listener;

	OutsideClickRunnable(PopupClickListener listener, Point point) 
	{
		this.listener = listener;
		this.point = point;
	}

	public void run() 
	{
		// The item's bounds are rebuilt from its layout location and size when this runs, not when
		// the click happened.
		Rectangle bounds = new Rectangle(this.listener.selector.owner
				.getItemLocation(this.listener.selector.item),
				this.listener.selector.item.getItemSize());
		
		if ((this.listener.selector.popup != null)
				&& (!this.listener.selector.popup.getBounds().contains(
						this.point)) && (!bounds.contains(this.point)))
		{
			this.listener.selector.close();
		}
	}
}
