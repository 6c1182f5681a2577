/*
 * A selection provider for trimmed sections. It loads each section's removal marks from its
 * "-trim" part file and wraps playback, recording, scripted and replaced sources in decorators
 * that apply those marks. Marks and durations are cached per section name in concurrent maps.
 * hasContent clears only the duration entry and deletes the file.
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrimmedSelectionProvider extends AudioSelectionBase {
	/**
	 * Maps a section name to its Long duration, filled by getDuration on first request.
	 */
	private Map durationCache = new ConcurrentHashMap();
	private Map markCache = new ConcurrentHashMap();
	
	public TrimmedSelectionProvider(ModSelections selections) {
		super(selections);
	}
	
	public static File trimFile(TmpDir tmpDir, String name) {
		return tmpDir.getPartFile(name + "-trim");
	}
	
	@Override
	public TimedValueSource wrapPlayback(String name, TimedValueSource source) {
		MarkPositions marks = loadMarks(name);
		return new TrimmedVideoSource(this, marks, source);
	}
	
	@Override
	public TimedValueSource wrapRecording(String name, TimedValueSource source) {
		MarkPositions marks = loadMarks(name);
		return new MarkTrimmedAudioSource(this, marks, source);
	}

	@Override
	public TimedValueSource wrapScripted(String name, TimedValueSource source) {
		MarkPositions marks = loadMarks(name);
		return new TrimmedEventSource(this, marks, source);
	}
	
	@Override
	public TimedValueSource wrapReplaced(String name, TimedValueSource source) {
		MarkPositions marks = loadMarks(name);
		return new TrimmedTimelineSource(this, marks, source);
	}
	
	@Override
	public long getDuration(String sectionName) {
		if (durationCache.containsKey(sectionName)) {
			return (Long) durationCache.get(sectionName);
		}

		// The negated total mark length: marks totalling 1500 ms give -1500.
		long dur = -loadMarks(sectionName).getTotalLength();
		durationCache.put(sectionName, dur);
		return dur;
	}
	
	@Override
	public boolean hasContent(String sectionName) {
		// Drops the cached duration and deletes the trim file, then reports true when none remains.
		durationCache.remove(sectionName);
		trimFile(selections.getTmpDir(), sectionName).delete();
		return !hasMedia(sectionName);
	}

	@Override
	public boolean hasMedia(String sectionName) {
		return trimFile(selections.getTmpDir(), sectionName).exists();
	}

	@Override
	public long mapTimeAt(String sectionName, ModSelections.Selection sel, long pos, long len) {
		if (pos < sel.getStartMS()) {
			return 0;
		}
		
		if (pos < sel.getStartMS() + sel.getLenMS()) {
			return pos - sel.getStartMS();
		}
		
		return sel.getLenMS() - 1;
	}
	
	@Override
	public long removeDuration(String sectionName, ModSelections.Selection sel, long s, long len) {
		// Adds the selection start, so 300 with a start of 2000 gives 2300.
		return s + sel.getStartMS();
	}

	protected MarkPositions loadMarks(String sectionName) {
		// Each section's MarkPositions is loaded once, and every wrapper built for that name
		// shares the same instance.
		if (markCache.containsKey(sectionName)) {
			return (MarkPositions) markCache.get(sectionName);
		}

		MarkPositions marks = MarkPositions.load(trimFile(selections.getTmpDir(), sectionName));
		markCache.put(sectionName, marks);
		return marks;
	}
}
