/*
 * Picks the replacement name for an entry. It answers "paste" when paste info loads for that name
 * from the temporary directory, "insertvideo" when media exists there, and "insert" otherwise.
 */
package com.lorromex.modify;

import com.lorromex.FileVideoUtils;

class InsertTypeHandler extends RecordingMod {
    final ModSelections.Type type;

    InsertTypeHandler(final ModSelections.Type type, final ModSelections modSelections) {
        super(modSelections);
        this.type = type;
    }

    @Override
    public String getReplacementName(final String s, final ModSelections.Selection selection) {
        // The paste check comes first, so a name that has both paste info and media gets "paste".
        if (PasteInfo.load(selections.getTmpDir(), s) != null) {
            return "paste";
        }
        if (FileVideoUtils.hasMedia(selections.getTmpDir(), s)) {
            return "insertvideo";
        }
        return "insert";
    }
}
