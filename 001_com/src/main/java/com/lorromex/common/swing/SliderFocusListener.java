/*
 * Lets the slider UI refresh its look on both focus gain and focus loss, by calling its abstract
 * updateAppearance hook.
 */
package com.lorromex.common.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class SliderFocusListener implements FocusListener {
	final CustomSliderUI owner;


	SliderFocusListener(CustomSliderUI owner) {
		this.owner = owner;
	}

	public void focusGained(FocusEvent e) { owner.updateAppearance(); }

	
	public void focusLost(FocusEvent e) { owner.updateAppearance(); }
}
