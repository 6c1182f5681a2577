/*
 * An image button that shows its focused image in the Focused state and its plain image otherwise.
 */
package com.lorromex.doc;

import com.lorromex.awt.ImageButton;
import com.lorromex.awt.ImageButton.State;

import java.awt.Image;

class HoverOverlayButton extends ImageButton {
	@Override
	protected Image getStateImage(final ImageButton.State state) {
		Image image;
		// Any state other than Focused, null included, yields the plain image.
		if (state == ImageButton.State.Focused) {
			image = this.editOverlayFocusedImage;
		} else {
			image = this.editOverlayImage;
		}
		return image;
	}

	/** The same button for the page editor panel, which the images alone describe. */
	HoverOverlayButton(final PageEditPanel panel, final Image editOverlayFocusedImage, final Image editOverlayImage) {
		// The panel argument is discarded, which leaves owner null; getStateImage does not use
		// owner.
		this((PageEditDialog) null, editOverlayFocusedImage, editOverlayImage);
	}

	HoverOverlayButton(final PageEditDialog owner, final Image editOverlayFocusedImage, final Image editOverlayImage) {
		super();
		this.owner = owner;
		this.editOverlayFocusedImage = editOverlayFocusedImage;
		this.editOverlayImage = editOverlayImage;
	}

	final Image editOverlayImage;
	final Image editOverlayFocusedImage;
	/**
	 * Null when the PageEditPanel constructor was used.
	 */
	final PageEditDialog owner;
}
