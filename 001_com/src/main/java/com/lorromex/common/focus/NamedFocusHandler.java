/*
 * Components with a null or blank name go straight to the chain; named ones are first offered to
 * the registered interceptors through a ChainedFocusRunner.
 */
package com.lorromex.common.focus;

import java.awt.Component;

public class NamedFocusHandler implements FocusHandler {

	@Override
	public void handleFocus(final Component aDirty,
		final Direction direction, final Runnable chain) {
		final String name = aDirty.getName();
		if (name == null || name.trim().length() == 0) {
			chain.run();
		} else {
			new ChainedFocusRunner(this, direction, chain, aDirty).run();
		}
	}

}
