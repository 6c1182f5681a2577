package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.overlays.MagnifyOverlay;

import java.awt.image.BufferedImage;

class ImageCacheEditor extends CornerResizeHandler {

	/**
	 * <p>
	 * We have to know if we're magnified in order to use the correct drag point image/size.
	 * </p>
	 */
	final MagnifyOverlayEditor owner;

	ImageCacheEditor(MagnifyOverlayEditor owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	protected boolean showGuides() {
		return false;
	}

	@Override
	protected BufferedImage getDragPointImage() {
		// The superclass image is used only while magnified; otherwise the owner's own (crop) drag
		// point image is used.
		return ((MagnifyOverlay)owner.overlay).isMagnified() ? super.getDragPointImage() : owner.dragPointImage;
	}

	@Override
	protected boolean isAspectLocked() {
		// Aspect ratio is locked exactly while the overlay is magnified.
		return ((MagnifyOverlay)owner.overlay).isMagnified();
	}
}
