package com.lorromex.edit.display;

public enum OverlayEditControl$ControlsState {
	show_controls, edit_easing, outofspan, edit_style, choose_style, layering, hidden, trans_start, trans_end,
	trans_nostart, trans_noend, removeColor, videoOptions;

	public boolean isOverlayControl() {
		return this == layering || this == removeColor || this == videoOptions;
	}

	public boolean isLayering() {
		return this == layering;
	}

	public boolean isCollapsible() {
		return this == edit_easing || this == hidden || this == layering;
	}

	/**
	 * States listed here get the done button added below their controls by rebuildControls.
	 */
	public boolean hasDoneButton() {
		return this == edit_style || this == trans_start || this == trans_end || this == trans_nostart
				|| this == trans_noend || this == layering || this == videoOptions || this == removeColor;
	}

}
