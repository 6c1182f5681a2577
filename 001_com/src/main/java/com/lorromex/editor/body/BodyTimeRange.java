/*
 * Live time span over the body's rangeStart and rangeEnd. Each getter reads the field when it is
 * called, so later changes to the range show through.
 */
package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;

class BodyTimeRange implements TimeSpan {
    final Edit2Body owner;

    BodyTimeRange(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public long getStart() {
        return owner.rangeStart;
    }

    @Override
    public long getEnd() {
        return owner.rangeEnd;
    }
}
