package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource;
import com.lorromex.MouseFileReader;
import com.lorromex.Playable;
import com.lorromex.SingleFrameSource;
import com.lorromex.common.TmpDir;

/**
 * The recording's mouse: its mouse file from the time asked, or a mouse with no position when the
 * recording has no mouse file.
 */
class RecordingCursorSource implements FrameSource {
	final ModdedRecording owner;
	final String name;

	RecordingCursorSource(ModdedRecording owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	@Override
	public Playable open(long time) {
		TmpDir dir = TmpDir.getDefault();
		if (MouseFileReader.exists(dir, name)) {
			return new MouseFileReader(dir, name, time);
		}
		return new SingleFrameSource(CapturedMouse.create(time));
	}
}
