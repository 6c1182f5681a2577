package com.lorromex.editor.body;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.FloatingWindow;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;

/**
 * A floating window that keeps a cached blurred background image.
 */
class PreviewFloatingWindow extends FloatingWindow {
	BufferedImage blurBackground = null;
	final PreviewWindowOpener opener;

	PreviewFloatingWindow(final PreviewWindowOpener previewWindowOpener, Window parent, Component content,
			DisplayProperties properties, String nextConfigPrefix, Rectangle maxDisplayBounds, Rectangle bounds) {
		super(parent, content, properties, nextConfigPrefix, maxDisplayBounds, bounds);
		opener = previewWindowOpener;
		this.setDecorateBackgroundPreService(new NoOpWindowPainter(this));
		this.setDecorateBackgroundPostService(new NoOpWindowPainterSecond(this));
	}
	
	@Override
	public void setVisibleDirect(boolean visible) {
		super.setVisibleDirect(visible);
		// The cached background is dropped when the window is hidden, so a stale image is never
		// kept.
		if(!visible) {
			blurBackground = null;
		}
	}
}
