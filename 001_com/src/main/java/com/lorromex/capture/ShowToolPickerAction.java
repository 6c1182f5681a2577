/*
 * Button activation handler that asks the annotation container to show its tool picker, whichever
 * button triggered it.
 */
package com.lorromex.capture;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;

class ShowToolPickerAction implements ActivationListener
	{
	final AnnotationPlayImageContainer container;

	ShowToolPickerAction(AnnotationPlayImageContainer container)
		{
		this.container=container;
		}

	@Override
	public void onActivate(EditButton button)
		{
		container.showToolPicker();
		}
	}
