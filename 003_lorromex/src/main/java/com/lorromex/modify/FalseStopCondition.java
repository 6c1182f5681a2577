package com.lorromex.modify;

import com.lorromex.ZeroFillCondition;

/**
 * Never asks for zero fill, so the line's audio passes as read.
 */
class FalseStopCondition implements ZeroFillCondition {
	final RecordingLineFactory source;

	FalseStopCondition(RecordingLineFactory source) { this.source = source; }

	@Override
	public boolean shouldZeroFill() { return false; }
}
