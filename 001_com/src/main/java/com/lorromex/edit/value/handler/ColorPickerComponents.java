/*
 * Supplies the extra primary and secondary components that a color picker shows beside its
 * swatches; the handler's ValueEditor builds both.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.swing.DualComponentProvider;

import javax.swing.JComponent;

class ColorPickerComponents implements DualComponentProvider {

	final ColorValueHandler owner;

	final JComponent primaryComponent;

	final JComponent secondaryComponent;

	ColorPickerComponents(ColorValueHandler owner, JComponent primaryComponent,
			JComponent secondaryComponent) {
		this.owner = owner;
		this.primaryComponent = primaryComponent;
		this.secondaryComponent = secondaryComponent;
	}

	@Override
	public JComponent getPrimaryComponent() {
		return primaryComponent;
	}

	@Override
	public JComponent getSecondaryComponent() {
		return secondaryComponent;
	}

	@Override
	public String getDescription() {
		// The handler creates this object only when its colorNameProvider is non-null, so there is
		// always a provider to ask for the header key.
		return owner.colorNameProvider.getHeaderKey();
	}
}
