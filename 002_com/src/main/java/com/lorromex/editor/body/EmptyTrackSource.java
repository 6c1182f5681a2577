/*
 * Frame source with no real track: each nextFrame call returns a mouse frame built from a default
 * captured mouse event at time 0, and getNextTime reports -1.
 */
package com.lorromex.editor.body;

import com.lorromex.CapturedMouseEvent;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFrame;

class EmptyTrackSource implements FrameSource2 {
	EmptyTrackSource(EditSourceFactory x0) { this.factory = x0; }
	public MediaFrame nextFrame() { return new MouseFrame(new CapturedMouseEvent(), 0L); }
	public void close() {
	}
    public long getNextTime() { return -1L; }
	final EditSourceFactory factory;
}
