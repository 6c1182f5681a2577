package com.lorromex.modify;

import com.lorromex.ZeroFillCondition;

/**
 * Never asks for zero fill; shouldZeroFill always returns false.
 */
class RecordingLineFilter implements ZeroFillCondition {
    final RecordingLineFactory factory;

    RecordingLineFilter(RecordingLineFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean shouldZeroFill() {
        return false;
    }
}
