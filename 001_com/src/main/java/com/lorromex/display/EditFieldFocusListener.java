package com.lorromex.display;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class EditFieldFocusListener implements FocusListener {

	final EditField field;
	
	/*
	 * A FocusListener that will launch an updateAppearance() callback on focus entry and exit
	 */
	EditFieldFocusListener(EditField field)
	{
		this.field = field;
	}

    @Override
	public void focusGained(FocusEvent e)
    {
        // Refreshes styling when focus enters.
        this.field.updateAppearance();
    }

    @Override
	public void focusLost(FocusEvent e)
    {
        //Fire the text field's action event when focus is lost
		if(field.textField instanceof EditField.FireOnFocusLostJTextField) 
		{    
			((EditField.FireOnFocusLostJTextField)field.textField).fireActionPerformed();
		}
    	if(field.textField instanceof EditField.FireOnFocusLostJPasswordField) 
		{    
			((EditField.FireOnFocusLostJPasswordField)field.textField).fireActionPerformed();
		}
    	if(field.textField instanceof EditField.FireOnFocusLostJFormattedTextField) 
		{    
			((EditField.FireOnFocusLostJFormattedTextField)field.textField).fireActionPerformed();
		}

        // Runs after any action has fired, so the appearance reflects changes that action made.
        this.field.updateAppearance();
    }
	
}
