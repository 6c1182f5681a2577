package com.lorromex;

import com.lorromex.common.TmpDir;

/**
 * Whether a capture name has recorded frames (see FrameReader2.hasFrames).
 */
public final class CapturedFileCheck {
	private CapturedFileCheck() {
	}

	public static boolean hasFrames(TmpDir tmpDir, String name) {
		return FrameReader2.hasFrames(tmpDir, name);
	}
}
