package com.lorromex.modify;

import com.lorromex.ZeroFillCondition;

/**
 * Never asks for zero fill; shouldFill always returns false.
 */
class RecordingLineFilter implements ZeroFillCondition {
    final RecordingLineFactory factory;

    RecordingLineFilter(RecordingLineFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean shouldFill() {
        return false;
    }
}
