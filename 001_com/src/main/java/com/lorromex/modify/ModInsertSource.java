/*
 * Opens a gap of each selection's change length in the timeline. Playback streams show a held
 * first frame, recorded and scripted streams are windowed by that length, and replaced streams
 * become silence. mapTimeAt moves later times forward by the gap, and removeDuration maps them
 * back.
 */
package com.lorromex.modify;

import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;

import javax.sound.sampled.AudioFormat;

public class ModInsertSource extends AudioSelectionBase {
	/**
	 * Shared by every instance, and read and replaced by ModInsertReader.
	 */
	static TimedValue cachedFrame;
	static String cachedKey = "";
	public ModInsertSource(ModSelections sels) {
		super(sels);
	}
	@Override
	public TimedValueSource wrapPlayback(String key, TimedValueSource source) {
		Long duration = getDuration(key);
		return new ModInsertReader(this,key,source,duration);
	}
	@Override
	public TimedValueSource wrapRecording(String key, TimedValueSource source) {
		Long duration = getDuration(key);
		return new ModOffsetReader(this,source,duration);
	}
	@Override
	public TimedValueSource wrapScripted(String key, TimedValueSource source) {
		Long duration = getDuration(key);
		return new ModShiftReader(this,source,duration);
	}
	@Override
	public TimedValueSource wrapReplaced(String key, TimedValueSource source) {
		// With no source there is nothing to replace, so null is returned.
		if(source == null) {
			return null;
		}
		Long duration = getDuration(key);
		AudioFormat format = AppConstants.audioFormat;
		return new ModAudioOffsetSource(this,format,duration);
	}
	@Override
	public long getDuration(String key) {
		return findSelection(key).getChange();
	}
	@Override
	public long mapTimeAt(String key, ModSelections.Selection sel, long time, long duration) {
		// Times at or before the start stay where they are, and later ones move by the duration.
		// With start 1000 and duration 500, 1200 maps to 1700.
		if(duration == 0) {
			return time;
		}
		if(time <= sel.getStartMS()) {
			return time;	
		} else {
			return time + duration;
		}
	}
	@Override
	public long removeDuration(String videoKey, ModSelections.Selection sel, long time, long duration) {
		// Inverse of mapTimeAt. With start 1000 and duration 500, 1200 falls inside the gap and
		// becomes 1000, 1700 becomes 1200, and times up to 1000 are unchanged.
		if(duration == 0) {
			return time;
		}
		if(time <= sel.getStartMS()) {
			return time;
		}
		else if(time < sel.getStartMS() + duration) {
			return sel.getStartMS();
		}
		return Math.max(0, time - duration);
	}
}
