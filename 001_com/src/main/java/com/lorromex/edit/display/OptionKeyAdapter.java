/*
 * Handles keys in an option's text component inside its popup: Enter and Escape close the popup,
 * and any other key resizes it.
 */
package com.lorromex.edit.display;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

class OptionKeyAdapter extends KeyAdapter
{
	final PublishOptionsPanel owner;
	final OptionItem item;
	final MenuBarControl popup;


	OptionKeyAdapter(PublishOptionsPanel d,OptionItem p,MenuBarControl popup_)
	{
		owner=d;
		item=p;
		popup=popup_;
	}

	// Escape restores the value the popup was opened with; Enter is consumed
	@Override
	public void keyPressed(KeyEvent ev_)
	{
		if(ev_.getKeyCode()==KeyEvent.VK_ESCAPE) {
			((JTextComponent) item.component).setText(
					  (item.lastValue==null)?"":item.lastValue.toString());
		} else if(ev_.getKeyCode()==KeyEvent.VK_ENTER) {
			// Consuming Enter on press keeps it from reaching the text component's own handling;
			// the popup closes on release instead.
			ev_.consume();
		}
	}

	@Override
	public void keyReleased(KeyEvent ev_)
	{
		if(ev_.getKeyCode()==KeyEvent.VK_ENTER) {
			item.popup.hideMenu();
		} else if(ev_.getKeyCode()==KeyEvent.VK_ESCAPE) {
			item.popup.hideMenu();
		} else {
			// Other keys may change the text length, so the popup window is repacked to fit.
			popup.getMenuWindow().repack();
		}
	}
}
