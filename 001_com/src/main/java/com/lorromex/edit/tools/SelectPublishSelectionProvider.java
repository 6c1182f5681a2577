/*
 * Cut-selection audio adapter that reports the negated stored offset as its duration; for example,
 * an offset of 1500 gives -1500, and a negative offset gives a positive duration.
 */
package com.lorromex.edit.tools;

import com.lorromex.modify.CutSelectionAudio;
import com.lorromex.modify.ModSelections;

class SelectPublishSelectionProvider extends CutSelectionAudio {
    final long offset;
    final SelectPublish publish;

    SelectPublishSelectionProvider(SelectPublish publish, ModSelections delegate, long offset) {
        super(delegate);
        this.publish = publish;
        this.offset = offset;
    }

    @Override
    public long getDuration(String projectFolder) {
        // Flip around
        return -offset;
    }
}
