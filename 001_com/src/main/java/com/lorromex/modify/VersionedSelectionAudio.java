/*
 * Keeps a name-to-value state map per selection and persists it as versions in a
 * VersionedDataCache in the selections' temp directory. The selection's version is reported as its
 * source length and picks which stored map is read. loadStateMap caches one map together with its
 * version and reads again whenever the selection's version differs. saveState writes the in-memory
 * map, normally under a new unique id that then becomes the selection's version, and writes
 * nothing when the stored map already equals it.
 */
package com.lorromex.modify;

import com.lorromex.VersionedDataCache;
import com.lorromex.modify.ModSelections.Selection;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selection editing implementation for versioned state persisting for a selection.
 *
 */
public class VersionedSelectionAudio extends AudioSelectionBase {

    public VersionedSelectionAudio(ModSelections aSelections) {
        super(aSelections);

        currentVersion = -1l;
    }

    /**
     * Map for the data id and version most recently loaded or saved; getState and putState work on
     * it.
     */
    HashMap stateMap = new HashMap();
    /**
     * -1 means nothing has been loaded, so the first loadStateMap reads from the cache unless the
     * selection's version is itself -1.
     */
    long currentVersion = -1l;

    @Override
    public long getSourceLength(String aDataId) {
        Selection sel = findSelection(aDataId);
        return sel.getVersion();
    }

    @Override
    public boolean hasContent(String aDataId) {
        // Prepares the temp storage for the id, then reports content only when no stored versions
        // exist.
        selections.getTmpDir().prepare(aDataId, false);
        return !hasMedia(aDataId);
    }

    @Override
    public boolean hasMedia(String aDataId) {
        return VersionedDataCache.exists2(selections.getTmpDir(), aDataId);
    }

    @Override
    public void collectFiles(String aDataId, Selection aSel, List aResults) {
        VersionedDataCache cache = new VersionedDataCache(selections.getTmpDir(), aDataId);
        // Adds what the cache holds for the selection's current version to aResults.
        cache.addVersionTo(aResults, aSel.getVersion());
    }

    public Object getState(String aDataId, String aName) {
        // Goes through loadStateMap, so reads see the map for the selection's current version.
        Map map = loadStateMap(aDataId);
        return map.get(aName);
    }

    public void putState(String aDataId, String aName, Serializable aValue) {
        // Changes only the in-memory map; nothing is persisted until saveState.
        Map map = loadStateMap(aDataId);
        map.put(aName, aValue);
    }

    public void saveState(String aDataId, boolean aReplaceVersion) {
        // Without replacement, the stored map for the selection's current version is compared
        // first; if it equals the in-memory map, the method logs and returns without creating a
        // version.
        if(!aReplaceVersion) {
            Map currentMap = readStateMap(aDataId);
            if((currentMap != null) && currentMap.equals(stateMap)) {
                com.lorromex.common.Logger3.log((Object) ("Current state map is equal to in memory map so NOT persisting new version for: " + aDataId));
                return;
            }

            // A new unique id becomes the version this map is saved under.
            currentVersion = com.lorromex.common.UniqueIdGenerator.nextId();
        }

        try {
            VersionedDataCache cache = new VersionedDataCache(selections.getTmpDir(), aDataId);
            // Any failure to write is rethrown as a RuntimeException, so the selection version
            // below is not changed.
            cache.appendVersion(currentVersion, stateMap);
        }
        catch(Exception e) {
            throw new RuntimeException("Failed to save map for version.", e);
        }

        // With replacement, the map is written under the existing currentVersion and the selection
        // keeps its version.
        if(!aReplaceVersion) {
            Selection sel = findSelection(aDataId);
            // Recording the new version on the selection makes the next loadStateMap find matching
            // versions and reuse the in-memory map.
            selections.setSelectionVersion(sel, currentVersion);
        }
    }

    protected Map loadStateMap(String aDataId) {
        long srcVer = getSourceLength(aDataId);
        // Same version as the cached map, so the in-memory map, including unsaved puts, is
        // returned.
        if(currentVersion == srcVer) {
            return stateMap;
        }

        stateMap = readStateMap(aDataId);
        // When no map is stored for this version, an empty map is used, and it is tied to that
        // version so the next call does not read again.
        if(stateMap == null) {
            stateMap = new HashMap();
        }
        currentVersion = srcVer;
        return stateMap;
    }

    private HashMap readStateMap(String aDataId) {
        long srcVer = getSourceLength(aDataId);
        try {
            VersionedDataCache cache = new VersionedDataCache(selections.getTmpDir(), aDataId);
            // Reads the map stored for the selection's current version and casts it to HashMap;
            // read failures are rethrown with that version in the message.
            return (HashMap) cache.readVersion(srcVer);
        }
        catch(Exception e) {
            throw new RuntimeException("Failed to get map for version: " + srcVer, e);
        }
    }
}
