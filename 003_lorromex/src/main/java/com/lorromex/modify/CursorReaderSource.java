package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource;
import com.lorromex.MouseFileReader;
import com.lorromex.Playable;
import com.lorromex.SingleFrameSource;
import com.lorromex.common.TmpDir;

/**
 * The mouse of a recorded mod: its mouse file from the time asked, or a mouse with no position
 * when the mod has no mouse file.
 */
class CursorReaderSource implements FrameSource {
	final MediaModifier owner;
	final String file;

	CursorReaderSource(MediaModifier owner, String file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public Playable open(long time) {
		TmpDir dir = TmpDir.getDefault();
		if (MouseFileReader.exists(dir, file)) {
			return new MouseFileReader(dir, file, time);
		}
		return new SingleFrameSource(CapturedMouse.create(time));
	}
}
