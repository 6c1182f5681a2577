/*
 * Button handler that opens the picker for the container's current tool: opacity for the highlight
 * shape, font for text tools and line width for anything else.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;

class PlayImageShapeAction implements ActivationListener
	{
	final AnnotationPlayImageContainer container;

	PlayImageShapeAction(AnnotationPlayImageContainer container)
		{
		this.container=container;
		}

	@Override
	public void onActivate(EditButton button)
		{
		// Highlight is checked first, so it gets the opacity picker even if it also counts as a
		// text tool.
		if (container.m_shapeDraw==Annotation.Type.highlight)
			{
			container.showOpacityPicker();
			}
		else
			if (container.isTextTool())
				{
				container.showFontPicker();
				}
			else
				{
				container.showWidthPicker();
				}
		}
	}
