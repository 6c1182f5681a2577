/*
 * Orders ValueStore items by ascending start value. The stored editControls reference is kept, but
 * compare never reads it.
 */
package com.lorromex.edit;

import java.util.Comparator;

class ByTimeComparator implements Comparator<ValueStore> {

    final EditControls editControls;

    ByTimeComparator(EditControls editControls) {
        this.editControls = editControls;
    }

    @Override
    public int compare(ValueStore o1, ValueStore o2) {
        return Long.valueOf(o1.getStart()).compareTo(o2.getStart());
    }
}
