package com.lorromex.display;

import com.lorromex.common.MarkPositions;

/**
 * Pairs a mark from the mark positions with a boolean flag; both fields are public and mutable.
 */
public class MarkHit {

    public MarkPositions.Mark mark;

    public boolean flagged;

    MarkHit(MarkPositions.Mark mark, boolean flagged) {
        this.mark = mark;
        this.flagged = flagged;
    }
}
