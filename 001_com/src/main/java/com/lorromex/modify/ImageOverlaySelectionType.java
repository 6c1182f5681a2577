/*
 * A selection type that first gathers the files its parent collects for a named selection. It then
 * adds an image entry, looked up under the same name in the selections' temporary directory, to
 * that list.
 */
package com.lorromex.modify;

import java.util.List;

class ImageOverlaySelectionType extends VersionedSelectionAudio {
    final ModSelections.Type type;

    ImageOverlaySelectionType(final ModSelections.Type type, final ModSelections modSelections) {
        super(modSelections);
        this.type = type;
    }
    
    @Override
    public void collectFiles(final String name, final ModSelections.Selection selection, final List list) {
        // The parent's entries go in first, so the image entry comes after them in the list.
        super.collectFiles(name, selection, list);
        ImageOverlayUtils.addImageEntry(selections.getTmpDir(), name, list);
    }
}
