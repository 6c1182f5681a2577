package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.io.File;

/**
 * The mod of a trim: its marks (saved by TrimModifier in the name's "-trim" file) cut away the
 * head and the tail. Frames, mouse and web cam skip the marks as MarkedStreamFactory does, and the
 * audio as MarkedSegmentSource does; the recording gets shorter by the marks' total length.
 */
public class MarkedSectionMod extends BaseModOptions {
	public FrameSource wrapVideoSource(String modName, FrameSource source) {
		return new MarkedStreamFactory(this, loadMarks(modName), source);
	}

	public FrameSource wrapOverlaySource(String modName, FrameSource source) {
		return new MarkedStreamFactory(this, loadMarks(modName), source);
	}

	public FrameSource wrapCursorSource(String modName, FrameSource source) {
		return new MarkedStreamFactory(this, loadMarks(modName), source);
	}

	public FrameSource wrapCameraSource(String modName, FrameSource source) {
		return new MarkedSegmentSource(this, loadMarks(modName), source);
	}

	/** The trim shortens the recording: marks of 2000 and 3000 give -5000. */
	public long getDurationMS(String modName) {
		return -loadMarks(modName).getTotalLength();
	}

	public boolean removeMods(String modName) {
		trimFile(modName).delete();
		return !hasMods(modName);
	}

	public boolean hasMods(String modName) {
		return trimFile(modName).exists();
	}

	/**
	 * Maps a time into the kept part, clamped to it: with start 1000 and length 500, 800 gives 0,
	 * 1200 gives 200 and 2000 gives 500.
	 */
	public long getSelectionTime(String modName, ModSelections.Selection selection, long timeMS) {
		if (timeMS < selection.getStartMS()) {
			return 0;
		}
		if (timeMS < selection.getStartMS() + selection.getLenMS()) {
			return timeMS - selection.getStartMS();
		}
		return selection.getLenMS();
	}

	private MarkPositions loadMarks(String modName) {
		return MarkPositions.load(trimFile(modName));
	}

	/** The marks file is the mod name followed by "-trim". */
	public static File trimFile(String modName) {
		return TmpDir.resolve(modName + "-trim");
	}
}
