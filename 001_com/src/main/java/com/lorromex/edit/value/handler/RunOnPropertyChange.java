/*
 * Adapter that runs a Runnable on every change of the property it is registered for, ignoring the
 * event's old and new values.
 */
package com.lorromex.edit.value.handler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RunOnPropertyChange implements PropertyChangeListener {
	final Runnable action;
	final ListEditValueHandler handler;

	RunOnPropertyChange(ListEditValueHandler handler, Runnable action) {
		this.handler = handler;
		this.action = action;
    }

	@Override
	public void propertyChange(PropertyChangeEvent event) {
	    action.run();
    }
}
