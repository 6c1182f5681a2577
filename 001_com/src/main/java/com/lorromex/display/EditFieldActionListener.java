package com.lorromex.display;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditFieldActionListener implements ActionListener {

	/*
	 * An ActionListener that passes the field's text to the host callback and moves focus to the next component.
	 */
	final EditField field;
	
	EditFieldActionListener(EditField field)
	{
		this.field = field;
	}

    @Override
	public void actionPerformed(ActionEvent e)
    {
        //If a host callback is set, notify it of the action event
        if(null != this.field.host) this.field.host.accept(this.field.textField.getText());
        // The host sees the text before focus moves. Focus advances even when no host is set.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
    }
}
