/*
 * Pairs a combo entry's display name with its stored value; toString returns the name the box
 * shows.
 */
package com.lorromex.display;

import com.lorromex.common.Pair;

class ComboOption extends Pair {
	final RecorderSettings owner;

	ComboOption(RecorderSettings recorderSettings, String name, String value) {
		super(name, value);
		owner = recorderSettings;
	}

	@Override public String toString() { return (String) getFirst(); };
}
