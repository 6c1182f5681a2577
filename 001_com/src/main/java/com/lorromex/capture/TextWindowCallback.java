/*
 * Receives text window events: start once the dialog is shown, updates with text, bounds,
 * selection, scroll and alignment, alignment picks, and stop.
 */
package com.lorromex.capture;

import com.lorromex.AnnotationTextStyle;

import java.awt.Rectangle;

public interface TextWindowCallback
	{
	void onStart();

	void onUpdate(String text, Rectangle bounds, int start, int end, int documentTop, int documentLeft, AnnotationTextStyle.Align align, boolean wrap);

	void onAlignChanged(AnnotationTextStyle.Align align);

	void onStop();
	}
