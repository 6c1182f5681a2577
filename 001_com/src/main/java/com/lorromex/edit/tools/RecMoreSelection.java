package com.lorromex.edit.tools;

import com.lorromex.common.AppConstants;
import com.lorromex.edit.EditController;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.RecordingMod;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

/**
 * Recording modifier for a record-more insert. It has a fixed duration and no audio file, matches
 * no existing selection, and redirects every key to the owner's insert name.
 */
class RecMoreSelection extends RecordingMod {
	
	/** The duration. */
	final long duration;

	/** The edit. */
	final EditController edit;

	/** The owner. */
	final RecMore owner;

	/**
	 * Instantiates a new rec more selection.
	 *
	 * @param owner the owner
	 * @param selections the selections
	 * @param duration the duration
	 * @param edit the edit
	 */
	RecMoreSelection(RecMore owner, ModSelections selections, long duration,
			EditController edit) {
		super(selections);
		this.owner = owner;
		this.duration = duration;
		this.edit = edit;
	}

	/**
	 * getDuration
	 * 
	 * @see com.lorromex.modify.RecordingMod#getDuration(String key)
	 */
	@Override
	public long getDuration(String key) {
		// The same fixed duration is returned for every key; getTotalDuration returns it too.
		return duration;
	}

	/**
	 * removeDuration
	 * 
	 * @see com.lorromex.modify.RecordingMod#removeDuration(String key, Selection selectionFor, long sectionTime, long sourceDuration)
	 */
	@Override
	public long removeDuration(String key, Selection selectionFor,
			long sectionTime, long sourceDuration) {
		// The key is replaced by owner.insertName, so removal always acts on the inserted
		// recording.
		return super.removeDuration(owner.insertName, selectionFor, sectionTime,
				sourceDuration);
	}

	/**
	 * mapToSourceTime
	 * 
	 * @see com.lorromex.modify.RecordingMod#mapToSourceTime(String key, Selection selectionFor, long sectionTime)
	 */
	@Override
	public long mapToSourceTime(String key, Selection selectionFor,
			long sectionTime) {
		// Same key redirection as removeDuration.
		return super.mapToSourceTime(owner.insertName, selectionFor, sectionTime);
	}

	/**
	 * getTotalDuration
	 * 
	 * @see com.lorromex.modify.RecordingMod#getTotalDuration(String name)
	 */
	@Override
	protected long getTotalDuration(String name) {
		return duration;
	}

	/**
	 * indexOfSelection
	 * 
	 * @see com.lorromex.modify.RecordingMod#indexOfSelection(String key)
	 */
	@Override
	public int indexOfSelection(String key) {
		// return invalid index so that no selection matches
		return -1;
	}

	/**
	 * wrapPlayback
	 * 
	 * @see com.lorromex.modify.RecordingMod#wrapPlayback(String key, TimedValueSource systemCursorProvider)
	 */
	@Override
	public TimedValueSource wrapPlayback(String key, TimedValueSource systemCursorProvider) {
		// The cursor provider passed in is ignored; playback uses the editor's video provider.
		return edit.getVideoProvider();
	}

	
	/**
	 * wrapRecording
	 * @see com.lorromex.modify.RecordingMod#wrapRecording(String key, TimedValueSource systemCursorProvider)
	 */
	@Override
	public TimedValueSource wrapRecording(String key, TimedValueSource systemCursorProvider) {
		// The recording side yields blank frames windowed to the duration.
		return new SilentSourceFactory(this);
	}

	/**
	 * wrapScripted
	 * @see com.lorromex.modify.RecordingMod#wrapScripted(String key, TimedValueSource scriptedMouse)
	 */
	@Override
	public TimedValueSource wrapScripted(String key,
			TimedValueSource scriptedMouse) {
		// The scripted mouse is replaced by a captured-mouse stream windowed to the duration.
		return new CapturedMouseSourceFactory(this);
	}

	/**
	 * wrapReplaced
	 * @see com.lorromex.modify.RecordingMod#wrapReplaced(String key, TimedValueSource replaceSystem)
	 */
	@Override
	public TimedValueSource wrapReplaced(String key,
			TimedValueSource replaceSystem) {
		// The replace source passed in is ignored.
		return getReplacementSource();
	}

	/**
	 * Returns the edit's mixed audio (its cursor provider), or a silent fallback if it has none.
	 */
	private TimedValueSource getReplacementSource() {
		TimedValueSource usedSource = edit.getCursorProvider();
		// Without it, silence in lastFormat fills the duration instead of a null return.
		if (usedSource != null) {
			return usedSource;
		} else {
			return new FallbackSourceFactory(this);
		}
	}

	/**
	 * hasAudioFile
	 * 
	 * @see com.lorromex.modify.RecordingMod#hasAudioFile(String key, Selection selection)
	 */
	@Override
	public boolean hasAudioFile(String key, Selection selection) {
		// Reports no audio file for any key or selection.
		return false;
	}

	/**
	 * adjustFormat
	 * 
	 * @see com.lorromex.modify.RecordingMod#adjustFormat(String key, Selection selection, AudioFormat original)
	 */
	@Override
	public AudioFormat adjustFormat(String key, Selection selection,
			AudioFormat original) {
		// While the editor supplies mixed audio, the app-wide audio format is used; otherwise the base
		// class decides.
		return edit.getCursorProvider() != null ? AppConstants.audioFormat : super.adjustFormat(key, selection, original);
	}
}
