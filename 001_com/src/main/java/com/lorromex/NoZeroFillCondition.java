/*
 * A ZeroFillCondition that never asks AudioCaptureLine to blank its reads.
 */
package com.lorromex;

class NoZeroFillCondition implements ZeroFillCondition {
	final AudioCaptureLine line;

	NoZeroFillCondition(AudioCaptureLine line) {
		this.line = line;
	}

	@Override
	public boolean shouldZeroFill() {
		return false;
	}
}
