package com.lorromex.edit;

import com.lorromex.modify.VersionedSelectionAudio;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an edit's property map from a VersionedSelectionAudio store. The state name comes from the
 * selection's edit key for the edit's index and time, with typesToEditsMap. A null state becomes
 * an empty map in SelectionEdit; a Map that is not a HashMap throws ClassCastException.
 */
class TypedEditMapLoader implements EditPropertyLoader
{
    final VersionedSelectionAudio store;
    final String key;
    final OverlayedSelection selection;

    TypedEditMapLoader(final OverlayedSelection selection, VersionedSelectionAudio store, String key)
    {
        super();
        this.selection = selection;
        this.store = store;
        this.key = key;
    }

    @Override
    public HashMap loadProperties(SelectionEdit edit)
    {
        int editIndex = edit.getIndex();
        String modName = selection.getEditKey(editIndex, edit.getTime(), "typesToEditsMap");
        Map map = (Map)store.getState(key, modName);

        return (HashMap)map;
    }
}
