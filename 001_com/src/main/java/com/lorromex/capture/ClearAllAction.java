/*
 * Button activation handler that clears everything in the annotation container, whichever button
 * fired it.
 */
package com.lorromex.capture;

import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;

class ClearAllAction implements ActivationListener
	{
	final AnnotationPlayImageContainer container;

	ClearAllAction(AnnotationPlayImageContainer container)
		{
		this.container=container;
		}

	@Override
	public void onActivate(EditButton button)
		{
		container.clearAll();
		}
	}
