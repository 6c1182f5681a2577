/*
 * Opens a frame set's audio: each call reads the set's path through a media-file audio reader on
 * that path's temp directory, starting at the clip offset.
 */
package com.lorromex.modify;

import com.lorromex.AudioStream;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.FrameSource;
import com.lorromex.common.TmpDir;

class FrameSourceAdapter implements FrameSource {
	final FrameSet frames;

	FrameSourceAdapter(FrameSet frameSet) {
		frames = frameSet;
	}

	public AudioStream open(long clipOffset) {
	    return new MediaFileAudioReader(TmpDir.forKey(frames.path), frames.path, clipOffset);
	}
}
