/*
 * Button listener that queues a ClearSearchTask instead of clearing the field directly, so the
 * clearing runs on a later event-queue turn.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

final class ClearSearchAction implements ActivationListener {	
	final JTextFieldWithPlaceHolder field;
	
	ClearSearchAction(JTextFieldWithPlaceHolder field) {
		this.field = field;
	}	
	
	@Override
	public void onActivate(EditButton source) {
		EventQueue.invokeLater(new ClearSearchTask(this));
	}
}
