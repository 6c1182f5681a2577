/*
 * Time span over the body whose start is read from the owner's current position on each call and
 * whose end is fixed at 0.
 */
package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;

class BodyStartRange implements TimeSpan {
    final Edit2Body owner;

    BodyStartRange(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public long getStart() {
        return owner.position;
    }

    @Override
    public long getEnd() {
        return 0;
    }
}
