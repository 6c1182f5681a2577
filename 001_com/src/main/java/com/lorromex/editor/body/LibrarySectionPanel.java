package com.lorromex.editor.body;

import com.lorromex.display.PaintedPanel;
import com.lorromex.display.TiledBackground;

/**
 * Header whose tiled background comes from the owning body's properties under its prefix plus
 * ".library.section.header".
 */
class LibrarySectionPanel extends PaintedPanel { 
	final LibrarySectionBuilder builder;

	LibrarySectionPanel(LibrarySectionBuilder builder, boolean isDoubleBuffered) {
		super(isDoubleBuffered); 
		this.builder = builder;
	}

	@Override
	protected TiledBackground createPaintSource() {
		return builder.owner.body.properties.getBackground(builder.owner.body.configPrefix + ".library.section.header"); 
	}
}
