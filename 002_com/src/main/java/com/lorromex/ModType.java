package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

import java.io.File;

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

	/** The path of the recording's marks file, or null when none was saved. */
	public String getPath(String name) {
		File file = getModification(name);
		return file != null ? file.getPath() : null;
	}
}
