package com.lorromex.edit;

import com.lorromex.modify.VersionedSelectionAudio;

import java.util.HashMap;

/**
 * Loads the properties of an overlay's span edit, stored by StartPropertySink under this
 * selection's index and the overlay id.
 */
class SpanPropertyLoader implements EditPropertyLoader
{
    final OverlayedSelection selection;
    final VersionedSelectionAudio store;
    final String key;

    SpanPropertyLoader(OverlayedSelection selection, VersionedSelectionAudio store, String key)
    {
        this.selection = selection;
        this.store = store;
        this.key = key;
    }

    @Override
    public HashMap loadProperties(SelectionEdit edit)
    {
        // A missing entry gives null, which SelectionEdit treats as empty.
        return (HashMap) store.getState(key,
            selection.getEditKey(selection.m_selectionIndex, edit.getTime(), "typesToEditsMap"));
    }
}
