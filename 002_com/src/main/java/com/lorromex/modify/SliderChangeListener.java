/*
 * On each slider change, updates the width label, repaints the style preview, then passes the
 * slider value to the panel listener's setValue.
 */
package com.lorromex.modify;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {
	final DrawStylePanel owner;

	SliderChangeListener(DrawStylePanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.widthValueLabel.setText(String.valueOf(owner.widthSlider.getValue()));
		owner.repaintPreview();
		owner.listener.setValue(owner.widthSlider.getValue());
	}
}
