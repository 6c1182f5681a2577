/*
 * Base class for tool items that open a popup menu. performAction toggles the popup. With none
 * open, it closes any other selector's open popup, builds an ItemMenu at the item's location, lets
 * the subclass populate it, and shows it; otherwise it closes it. Showing marks the item selected
 * and installs a native mouse listener, and closing reverses both and calls onClose. Each selector
 * registers itself in the owner's pendingItems when it is constructed.
 */
package com.lorromex.display;

import com.lorromex.MouseListener;
import com.lorromex.Native;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.Iterator;

abstract class PopupSelector implements ControlListener 
{
	ToolItem item;
	ItemMenu popup;
	MouseListener mouseListener;

	final ScreencastPlayer owner;

	PopupSelector(ScreencastPlayer owner, ToolItem item) 
	{
		this.owner = owner;
		this.item = item;
		
		owner.pendingItems.add(this);
	}

	public boolean performAction(ToolItem item, InputEvent ev) 
	{
		if (this.popup == null) 
		{
			// Cursor type 3 is the wait cursor; show restores the default cursor.
			this.owner.controlsPanel.setCursor(Cursor.getPredefinedCursor(3));
			Iterator iterator = this.owner.pendingItems.iterator();

			while (iterator.hasNext()) 
			{
				PopupSelector selector = (PopupSelector)iterator.next();
				
				if ((selector.popup != null) && (selector != this)) 
				{
					// Calling performAction on a selector with an open popup takes its close
					// branch.
					selector.performAction(item, null);
				}
			}
			
			Point location = this.owner.getItemLocation(this.item);
			this.popup = new ItemMenu(this.owner.parentFrame, this.item.getName(), location,
					this.owner.frameDisplay, new PopupCallback(this));
			
			this.popup.setMinWidth(this.item.getItemSize().width);
			populate(this.popup);
			show();
		} 
		else 
		{
			close();
		}
		
		return true;
	}

	protected void show() 
	{
		if ((this.popup == null) || (this.popup.isVisible())) 
		{
			return;
		}
		
		this.item.setSelected(true);
		this.owner.controlsPanel.refresh();
		
		this.popup.setVisible(true);
		
		Native.addMouseListener(this.mouseListener = new PopupClickListener(this));
		this.owner.controlsPanel.setCursor(Cursor.getDefaultCursor());
	}

	protected void close() 
	{
		if (this.popup != null) 
		{
			this.popup.setVisible(false);
			onClose(this.popup);
			
			this.popup = null;
			
			Native.removeMouseListener(this.mouseListener);
			
			this.item.setSelected(false);
			this.owner.controlsPanel.refresh();
		}
	}

	protected abstract void populate(ItemMenu menu);

	protected abstract void onSelect(ItemMenu menu, String label, Object value);

	protected void onClose(ItemMenu menu) 
	{}
}
