package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.SortedSet;

/**
 * The kinds of modification of a recording. Each kind keeps its marks for a recording in the
 * part file named recording + "-" + kind, for example "rec1-cuts" for the selector cut marks.
 */
public enum ModType {
	audio, cuts, more, zoom;

	/** The part file key of this kind's marks for the recording. */
	public String fileName(String name) {
		return name + "-" + name();
	}

	/** The marks of the recording, empty (and bound to the file) when none were saved. */
	public MarkPositions loadMarks(TmpDir dir, String name) {
		return MarkPositions.load(dir.getPartFile(fileName(name)));
	}

	public MarkPositions loadMarks(String name) {
		return loadMarks(TmpDir.forKey(name), name);
	}

	public MarkPositions getMarks(String name) {
		return loadMarks(name);
	}

	public MarkPositions getMarkPositions(String name) {
		return loadMarks(name);
	}

	/** The marks file of the recording, or null when none was saved. */
	public File getModification(String name) {
		File file = TmpDir.forKey(name).getPartFile(fileName(name));
		return file.exists() ? file : null;
	}

	public MarkPositions getPositions(File file) {
		return MarkPositions.load(file);
	}

	public File findMod(String name) {
		return getModification(name);
	}

	public MarkPositions readMarks(File file) {
		return getPositions(file);
	}

	/** The path of the recording's marks file, or null when none was saved. */
	public String getPath(String name) {
		File file = getModification(name);
		return file != null ? file.getPath() : null;
	}

	/**
	 * A modified recording is named after the recording it modifies plus "-" and the kind, the key
	 * of its marks (see fileName): "rec1-cuts" is rec1 with its cuts applied. Gives the name of the
	 * modified recording, or null when the name is not of this kind.
	 */
	public String parse(String name) {
		String suffix = "-" + name();
		return name.endsWith(suffix) && name.length() > suffix.length()
				? name.substring(0, name.length() - suffix.length()) : null;
	}

	/** The time this kind adds to the recording (or, for cuts, takes out): its marks' total length. */
	public long getAmount(String name) {
		return loadMarks(name).getTotalLength();
	}

	/** Where the recording's first mark of this kind starts, 0 when it has none. */
	public long getStart(String name) {
		SortedSet marks = loadMarks(name).getMarks();
		return marks.isEmpty() ? 0L : ((MarkPositions.Mark) marks.first()).startMS;
	}

	/** The zoomed size: the rectangle of the recording's first zoom mark, empty when there is none. */
	public Dimension getSize(String name) {
		SortedSet marks = loadMarks(name).getMarks();
		if (!marks.isEmpty() && ((MarkPositions.Mark) marks.first()).obj instanceof Rectangle) {
			return ((Rectangle) ((MarkPositions.Mark) marks.first()).obj).getSize();
		}
		return new Dimension();
	}
}
