/*
 * Selection audio backed by StateStore files in the selections' temp directory. The source length
 * is the stored version, media presence is file existence, and hasContent is true only when no
 * file exists after preparing. getCache keeps a single StateStore and replaces it whenever a
 * different reference id is asked for.
 */
package com.lorromex.modify;

public class CachedSelectionAudio extends AudioSelectionBase {

    public CachedSelectionAudio(ModSelections aSelections) {
        super(aSelections);
    }

    protected com.lorromex.common.StateStore cache;
    protected String cacheKey;

    @Override
    public long getSourceLength(String aDataId) {
        return com.lorromex.common.StateStore.getVersion(selections.getTmpDir(), aDataId);
    }

    @Override
    public boolean hasContent(String aDataId) {
        // The store is prepared before the check, so the check runs against a prepared directory.
        com.lorromex.common.StateStore.prepare(selections.getTmpDir(), aDataId);
        return !hasMedia(aDataId);
    }

    @Override
    public boolean hasMedia(String aDataId) {
        return com.lorromex.common.StateStore.exists(selections.getTmpDir(), aDataId);
    }

    protected com.lorromex.common.StateStore getCache(String aRefDataId) {
        // Rebuilds only when no store exists yet or the id differs; when cache is null the check
        // stops early, so cacheKey is not read before it is first set here.
        if((cache == null) || !cacheKey.equals(aRefDataId)) {
            cacheKey = aRefDataId;
            cache = new com.lorromex.common.StateStore(selections.getTmpDir(), aRefDataId);
        }
        return cache;
    }

}
