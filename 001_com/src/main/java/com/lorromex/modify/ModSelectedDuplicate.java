/*
 * Wraps a duplicate selection's sources so playback, recording and scripted streams pass through a
 * frame-duplicating reader, and replaced audio through an audio-duplicating reader. Each reader is
 * configured by a DupInfo looked up by selection name. DupInfo records are stored per selection in
 * a StateStore under the key "dupInfo" and cached in a static map keyed by the temp dir's unique
 * name. getDupInfo reads from disk only on a cache miss, and saveDupInfo writes both the store and
 * the map. Time mapping shifts times after the insert point by the position delta.
 */
package com.lorromex.modify;

import java.io.Serializable;
import com.lorromex.TimedValueSource;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModSelectedDuplicate extends AudioSelectionBase {

	/**
	 * Shared by all instances and keyed by tmpDir.uniqueName(selectionName). A ConcurrentHashMap
	 * cannot hold null values, which is why null infos are never put here.
	 */
	private static Map dupInfos = new ConcurrentHashMap();

	public ModSelectedDuplicate(ModSelections selections) {
		super(selections);
	}

	@Override
	public TimedValueSource wrapPlayback(String name, TimedValueSource source) {
		return wrapDuplicate(name, source);
	}

	@Override
	public TimedValueSource wrapRecording(String name, TimedValueSource source) {
		return wrapDuplicate(name, source);
	}

	@Override
	public TimedValueSource wrapScripted(String name, TimedValueSource source) {
		return wrapDuplicate(name, source);
	}

	private TimedValueSource wrapDuplicate(String name, TimedValueSource source) {
		ModSelectedDuplicate.DupInfo info = getDupInfo(selections.getTmpDir(), name);
		return new DuplicateFrameSource(this, source, info);
	}

	@Override
	public TimedValueSource wrapReplaced(String name, TimedValueSource source) {
		ModSelectedDuplicate.DupInfo info = getDupInfo(selections.getTmpDir(), name);
		return new DuplicateAudioSource(this, source, info);
	}

	/**
	 * Builds one span from insertStartMS and dupLenMS, the region the duplicate occupies in the
	 * edited timeline.
	 */
	static List getEditedDuration(ModSelectedDuplicate.DupInfo info) {
		return Collections.singletonList(new SpanHolder(info.insertStartMS, info.dupLenMS));
	}

	@Override
	public long getDuration(String name) {
		return findSelection(name).getChange();
	}

	@Override
	public long mapTimeAt(String name, ModSelections.Selection selection, long time, long positionDeltaMS) {
		ModSelectedDuplicate.DupInfo info = getDupInfo(selections.getTmpDir(), name);
		// Times at or before the insert point are unchanged and later times are shifted. With
		// insertStartMS 5000 and delta 2000, 5000 stays 5000 and 5001 becomes 7001.
		return time <= info.insertStartMS ? time : time + positionDeltaMS;
	}

	public static ModSelectedDuplicate.DupInfo getDupInfo(TmpDir tmpDir, String selectionName) {
		// saveDupInfo also updates this map, so a name already held here keeps its latest saved
		// value.
		if (!dupInfos.containsKey(tmpDir.uniqueName(selectionName))) loadDupInfo(tmpDir, selectionName);
		// Returns null when nothing was ever saved for this name. Such a miss is not cached, so
		// each later call reads the store again.
		return (ModSelectedDuplicate.DupInfo)dupInfos.get(tmpDir.uniqueName(selectionName));
	}

	private static void loadDupInfo(TmpDir tmpDir, String selectionName) {
		final StateStore cache = new StateStore(tmpDir, selectionName, true);
		// A missing key yields the null default, and then the map is left untouched.
		ModSelectedDuplicate.DupInfo info = (ModSelectedDuplicate.DupInfo)cache.get("dupInfo", (Object)null);
		if (info != null) dupInfos.put(tmpDir.uniqueName(selectionName), info);
	}

	public static void saveDupInfo(TmpDir tmpDir, String selectionName, ModSelectedDuplicate.DupInfo dupInfo) {
		// The store is written before the map is updated. A null info is saved as null and its map
		// entry is removed.
		new StateStore(tmpDir, selectionName, true).put("dupInfo", dupInfo).save();
		if (dupInfo == null) dupInfos.remove(tmpDir.uniqueName(selectionName));
		else dupInfos.put(tmpDir.uniqueName(selectionName), dupInfo);
	}

	@Override
	public void collectFiles(String modName, ModSelections.Selection selection, List files) {
		addCommonSources(modName, selection, files);
	}

    /**
     * Serialized into the StateStore, so changing fields affects reading infos that were already
     * saved.
     */
    public static class DupInfo implements Serializable {
    	private static final long serialVersionUID = 1L;
    	public long dupStartMS;
    	public long dupLenMS;
    	public long insertStartMS;
    }
}
