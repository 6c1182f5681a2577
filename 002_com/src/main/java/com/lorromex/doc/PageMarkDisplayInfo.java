/*
 * Mark handler for pages: every mark applies, has an empty description, is labelled "Page" and
 * uses a PageMarkAction as its model.
 */
package com.lorromex.doc;

import com.lorromex.common.MarkPositions;
import com.lorromex.display.MarkHandler;
import com.lorromex.display.NamedAction;

class PageMarkDisplayInfo implements MarkHandler {
    final DocViewTask task;

    PageMarkDisplayInfo(DocViewTask task) {
        this.task = task;
    }

    @Override
    public boolean applyMark(MarkPositions.Mark mark, boolean withAudio) {
        return true;
    }

    @Override
    public String describeMark(MarkPositions.Mark mark, boolean withAudio) {
        return "";
    }

    @Override
    public String formatMark(MarkPositions.Mark mark, boolean withAudio) {
        return "Page";
    }

    @Override
    public NamedAction getMarkModel() {
        return new PageMarkAction(this);
    }
}
