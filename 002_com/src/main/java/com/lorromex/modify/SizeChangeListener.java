/*
 * On each slider change, shows the new width in the value label, repaints the preview, then
 * reports the width to the panel's listener.
 */
package com.lorromex.modify;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SizeChangeListener implements ChangeListener {
	final WidthSliderPanel owner;

	SizeChangeListener(WidthSliderPanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.valueLabel.setText(String.valueOf(owner.widthSlider.getValue()));
		owner.repaintPreview();
		owner.listener.onWidthChanged(owner.widthSlider.getValue());
	}
}
