/*
 * Supplies mark positions on demand. Each get reads them afresh through MarkedSelections.readMarks
 * from the selections' temp dir under the stored name, so no result is kept between calls.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.Supplier;

class MarkPositionsSupplier implements Supplier {
    final MarkedSelections owner;

    final ModSelections selections;

    final String name;

    MarkPositionsSupplier(MarkedSelections owner, ModSelections selections, String name) {
        this.owner = owner;
        this.selections = selections;
        this.name = name;
    }

    public MarkPositions create() {
        return MarkedSelections.readMarks(this.selections.getTmpDir(), this.name);
    }

    @Override
    public Object get() {
        return create();
    }
}
