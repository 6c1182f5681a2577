/*
 * Receives text option changes and applies them to one overlay in the owning OverlayEditor.
 * Non-empty text renders or creates the overlay, and empty text removes it together with its
 * call-out. Each call also stores the style choices in prefs and repaints.
 */
package com.lorromex.modify;

class OverlayTextCallback implements OverlayTextOptionsListener {
	Overlay overlay;
	final Overlay initialOverlay;
	final OverlayTextOptions options;
	final OverlayEditor owner;

	OverlayTextCallback(OverlayEditor owner, Overlay textOverlay, OverlayTextOptions optionsCopy) {
		this.owner = owner;
		this.initialOverlay = textOverlay;
		this.options = optionsCopy;
		overlay = initialOverlay;
	}

	/**
	 * Reads the options object given at construction, not the argument.
	 */
	public void apply(OverlayTextOptions options) {
		if (this.options.text != null
				&& this.options.text.length() != 0
				) {
			if (overlay != null) {
				overlay.setImage(
						owner.textImageForOverlay(this.options, overlay)
				);
				// Re-adds an overlay that earlier empty text removed; the contains check keeps it
				// from being listed twice.
				if (!owner.overlays.contains(overlay)) {
					owner.overlays.add(overlay);
				}
			}
			else {
				overlay = owner.addOverlayWithOptions(
						owner.textImageForOverlay(this.options, overlay),
						this.options
				);
				owner.textEditedOverlay = initialOverlay;
			}
		}
		else {
			// Empty text removes the overlay together with its call-out
			if (overlay != null) {
				Overlay callOut = owner.findCallOutFor(overlay);
				if (callOut != null) {
					owner.overlays.remove(callOut);
				}
				owner.overlays.remove(overlay);
			}
		}
		owner.selectedOverlay = overlay;
		owner.prefs.put("font", this.options.font);
		owner.prefs.put("textColor", this.options.textColor);
		owner.prefs.put("backColor", this.options.backColor);
		owner.prefs.put("roundedCorners", this.options.roundedCorners);
		owner.prefs.put("showBackground", this.options.showBackground);
		owner.prefs.save();
		owner.imageContainer.refresh();
		owner.imageContainer.repaint();
	}
}
