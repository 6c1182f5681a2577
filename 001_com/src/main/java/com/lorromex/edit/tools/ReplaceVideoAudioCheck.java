/*
 * Zero-fill condition whose answer is always false; it keeps the line factory that created it as
 * its owner.
 */
package com.lorromex.edit.tools;

import com.lorromex.ZeroFillCondition;

class ReplaceVideoAudioCheck implements ZeroFillCondition {
    final ReplaceVideoAudioLineFactory owner;

    ReplaceVideoAudioCheck(ReplaceVideoAudioLineFactory owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldZeroFill() {
        return false;
    }
}
