/*
 * Replaces a section's frame source with an AudioOverrideSource when an audio file stored under
 * the section's name has frames, and otherwise keeps the parent's source. adjustFormat uses that
 * file's audio format when the file exists. removeMods deletes the section's temp file.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileReader;
import com.lorromex.FrameSource;
import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;

import javax.sound.sampled.AudioFormat;

public class AudioModifier extends SectionMod {
	@Override
	public FrameSource overrideSource(String sectionName,
			FrameSource source)
	{
		long overLen = AudioFileReader.frameCount(sectionName);

		if (overLen == 0) {
			Logger.info((Object)("No audio for name so not overriding on section. (name: "
					+ sectionName + ")"));
			return super.overrideSource(sectionName, source);
		}

		ModSelections.Selection sel = getSelection(sectionName);
		Logger.info((Object)("Found audio to override on this section. (name: "
				+ sectionName + " len: " + overLen + "ms seclen: "
				+ sel.getLenMS() + "ms)"));

		return new AudioOverrideSource(this, sectionName, sel);
	}

	@Override
	public AudioFormat adjustFormat(String override, AudioFormat format) {
		if (!AudioFileReader.fileExists(override)) {
			return format;
		}
		return AudioFileReader.formatOf(override);
	}

	@Override
	public boolean removeMods(String overrideName) {
		return TmpDir.fileFor(overrideName).delete();
	}

	@Override
	public boolean hasMods(String sectionName) {
		// Reports mods for any name, so SelectionStore.removeMissing never turns a processed-audio
		// selection into a deleted marker.
		return true;
	}
}
