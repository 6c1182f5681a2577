package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.FrameSource;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.common.TmpDir;

/**
 * A section's audio replaced by its override file, padded with silence to the section's length.
 */
class AudioOverrideSource implements FrameSource {
	final AudioModifier owner;
	final String sectionName;
	final ModSelections.Selection selection;

	AudioOverrideSource(AudioModifier owner, String sectionName, ModSelections.Selection selection) {
		this.owner = owner;
		this.sectionName = sectionName;
		this.selection = selection;
	}

	@Override
	public AudioSource2 open(long position) {
		// A 5000 ms section read at 2000 gives 3000 ms.
		return new SilenceFillAudioReader(new MediaFileAudioReader(TmpDir.resolveFile(sectionName), position),
				selection.getLenMS() - position);
	}
}
