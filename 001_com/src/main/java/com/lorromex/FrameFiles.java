package com.lorromex;

import com.lorromex.common.TmpDir;

/**
 * Look-ups on the frames files of a recording (see FrameReader2).
 */
public final class FrameFiles {
	private FrameFiles() {
	}

	public static boolean hasFrames(TmpDir tmpDir, String name) {
		return FrameReader2.hasFrames(tmpDir, name);
	}

	public static void overrideWithWc(TmpDir tmpDir, String name) {
		FrameReader2.overrideWithWc(tmpDir, name);
	}
}
