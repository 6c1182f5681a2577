/*
 * An image button whose picture shows whether the side text panel is visible: a "remove" image
 * while it is shown and an "add" image while it is hidden, each with a focused variant. It reads
 * the side text panel from whichever of PageEditPanel or PageEditDialog its constructor stored.
 */
package com.lorromex.doc;

import com.lorromex.awt.ImageButton;
import com.lorromex.awt.ImageButton.State;

import java.awt.Image;

class SideTextToggleButton extends ImageButton {
	@Override
	protected Image getStateImage(final ImageButton.State state) {
		// The Focused state picks between the two focused images; every other state uses the plain
		// pair.
		if (state == ImageButton.State.Focused) {
			Image image;
			if (sideTextShown()) {
				image = this.removeFocusedImage;
			} else {
				image = this.addFocusedImage;
			}
			return image;
		}
		Image image;
		if (sideTextShown()) {
			image = this.removeImage;
		} else {
			image = this.addImage;
		}
		return image;
	}

	/**
	 * panel takes priority over owner, and a null side text panel counts as hidden, so the add
	 * images are shown.
	 */
	private boolean sideTextShown() {
		javax.swing.JPanel sideTextPanel = this.panel != null ? this.panel.sideTextPanel : this.owner.sideTextPanel;
		return sideTextPanel != null && sideTextPanel.isVisible();
	}

	/**
	 * After either constructor exactly one of owner and panel is non-null.
	 */
	SideTextToggleButton(final PageEditPanel panel, final Image removeFocusedImage, final Image addFocusedImage, final Image removeImage,
			final Image addImage) {
		super();
		this.owner = null;
		this.panel = panel;
		this.removeFocusedImage = removeFocusedImage;
		this.addFocusedImage = addFocusedImage;
		this.removeImage = removeImage;
		this.addImage = addImage;
	}

	SideTextToggleButton(final PageEditDialog owner, final Image removeFocusedImage, final Image addFocusedImage, final Image removeImage,
			final Image addImage) {
		super();
		this.owner = owner;
		this.panel = null;
		this.removeFocusedImage = removeFocusedImage;
		this.addFocusedImage = addFocusedImage;
		this.removeImage = removeImage;
		this.addImage = addImage;
	}

	final Image addImage;
	final Image removeImage;
	final Image addFocusedImage;
	final Image removeFocusedImage;
	final PageEditDialog owner;
	/** The page editor panel when built for one; owner is then null. */
	final PageEditPanel panel;
}
