/*
 * For any requested position, returns a silent stream in the given format, limited by
 * FixedLengthAudioReader to the editor's playStartMs plus 100; the position itself is ignored.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.FixedLengthAudioReader;
import com.lorromex.EndlessSilentAudioSource;
import com.lorromex.TimedLookup;

import javax.sound.sampled.AudioFormat;

class AudioFormatTrackSource implements TimedLookup
{
	final AudioFormat format;
	final OverlayEditorDisplayHandler track;

	AudioFormatTrackSource(OverlayEditorDisplayHandler track, AudioFormat format)
	{
		this.track = track;
		this.format = format;
	}

	public AudioSource valueAt(long pos)
	{
		return new FixedLengthAudioReader(new EndlessSilentAudioSource(format), track.editor.playStartMs + 100);
	}
}
