package com.lorromex.display;

import java.awt.Rectangle;

class MenuBoundsProvider2 implements BoundsProvider {
	final MaxTimeMenuAction owner;

	MenuBoundsProvider2(MaxTimeMenuAction action) {
		owner = action;
	}

	@Override
	public Rectangle getBounds() {
		return owner.controlFrame.draggableFrame.getWindow()
				.getGraphicsConfiguration().getBounds();
	}
}
