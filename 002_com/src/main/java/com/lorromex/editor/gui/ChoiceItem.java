/*
 * Wraps a capture temp directory with a display label for a location list. toString adds "
 * (Current)" when the directory equals the form's current location. Equality and hash use only the
 * directory, so items labelled A and B for the same directory are equal.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.CaptureTmpDir;

class ChoiceItem {

    String label;
    CaptureTmpDir value;
    final LocationDetailsForm owner;

    public ChoiceItem(LocationDetailsForm owner, String label, CaptureTmpDir value) {
        this.owner=owner;

        this.label=label;
        this.value=value;
    }

    @Override
    public String toString() {
        return value.equals(owner.currentLocation) ? label+"  (Current)" : label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChoiceItem that = (ChoiceItem) o;

        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
