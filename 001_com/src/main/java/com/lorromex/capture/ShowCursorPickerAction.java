/*
 * Button activation handler that asks the annotation container to show its cursor picker,
 * whichever button triggered it.
 */
package com.lorromex.capture;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;

class ShowCursorPickerAction implements ActivationListener
	{
	final AnnotationPlayImageContainer container;

	ShowCursorPickerAction(AnnotationPlayImageContainer container)
		{
		this.container=container;
		}

	@Override
	public void onActivate(EditButton button)
		{
		container.showCursorPicker();
		}
	}
