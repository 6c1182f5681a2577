package com.lorromex.display;

/**
 * Hears the record button: pressing an enabled record button closes the size and audio menus and
 * the tip that shows.
 */
class ChromaKeyListenerPlaceholder implements ItemStateListener {
	final ControlFrameV2 owner;
	final ToolItem recordButton;

	ChromaKeyListenerPlaceholder(ControlFrameV2 owner, ToolItem recordButton) {
		this.owner = owner;
		this.recordButton = recordButton;
	}

	@Override
	public void onShow() {
		if (recordButton.isDisabled()) {
			return;
		}
		owner.closeSizeMenu();
		owner.closeAudioMenu();
		owner.controlOverlay.hideTooltip();
	}

	@Override
	public void onHide() {
		// Releasing the button changes nothing here.
	}

	@Override
	public void onUpdate() {
		// Hovering the button changes nothing here.
	}
}
