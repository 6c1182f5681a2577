/*
 * Exposes the owner's current selection start and end as a TimeSpan, reading the fields on each
 * call rather than copying them.
 */
package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;

class TimeRangeProvider implements TimeSpan {
    final Edit2PreviewBody owner;

    TimeRangeProvider(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public long getStart() {
        return owner.selectionStart;
    }

    @Override
    public long getEnd() {
        return owner.selectionEnd;
    }
}
