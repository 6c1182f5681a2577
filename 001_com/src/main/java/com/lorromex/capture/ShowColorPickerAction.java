/*
 * Button activation handler that asks the annotation container to show its color picker, whichever
 * button triggered it.
 */
package com.lorromex.capture;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;

class ShowColorPickerAction implements ActivationListener
	{
	final AnnotationPlayImageContainer container;

	ShowColorPickerAction(AnnotationPlayImageContainer container)
		{
		this.container=container;
		}

	@Override
	public void onActivate(EditButton button)
		{
		container.showColorPicker();
		}
	}
