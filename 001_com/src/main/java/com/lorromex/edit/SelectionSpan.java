/*
 * Wraps a SpanHolder built from the selection's start and length in ms, and reports
 * selection.getChange() as its duration.
 */
package com.lorromex.edit;

import com.lorromex.common.SpanHolder;
import com.lorromex.modify.ModSelections;

public class SelectionSpan extends WrappedTimeSpan {

    public SelectionSpan(ModSelections.Selection selection) {
        super(new SpanHolder(selection.getStartMS(), selection.getLenMS()), selection.getChange());
    }
}
