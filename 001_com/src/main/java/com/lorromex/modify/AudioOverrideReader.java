/*
 * Builds the audio for an overridden section at a position by combining the replacement file with
 * the section's original audio. The original stream is wrapped in AudioMuteStream, so its reads
 * raise the suppression count for this type. The replacement is opened at the position and padded
 * with silence up to the selection's end. Both then go into an AudioMixer, in the mic and computer
 * slots chosen by the type.
 */
package com.lorromex.modify;

import com.lorromex.AudioMixer;
import com.lorromex.AudioSource2;
import com.lorromex.SeekableAudioSource;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.VideoAudioSources;
import com.lorromex.common.Log;
import com.lorromex.modify.ModSelections.Selection;

class AudioOverrideReader implements TimedValueSource {

	final AudioOverrideMod owner;
	final AudioType audioType;
	final String sectionName;
	final TimedValueSource inner;
	final String audioPath;
	final Selection sel;
	final int priority;
	
	AudioOverrideReader(AudioOverrideMod owner, AudioType audioType, String sectionName, TimedValueSource inner, String audioPath, Selection sel, int priority)
	{
		this.owner = owner;
		this.audioType = audioType;
		this.sectionName = sectionName;
		this.inner = inner;
		this.audioPath = audioPath;
		this.sel = sel;
		this.priority = priority;
	}
	
	public AudioSource2 mixAudio(long posMS) {
		AudioSettings settings = (AudioSettings)owner.listener.getSettings();
		// When the user has disabled this type, the original audio passes through untouched; a
		// null type skips this check.
		if(audioType != null && !settings.isEnabled(audioType)) {
			Log.info("We're replacing audio but they don't want it so just ignoring this mod. (name: "+sectionName+" type:"+audioType+")");
			return (AudioSource2)inner.valueAt(posMS);
		}
		
		AudioSource2 origAudio = new AudioMuteStream(this, (AudioSource2)inner.valueAt(posMS));
		
		SeekableAudioSource replacementAudio = VideoAudioSources.openAudio(owner.selections.getTmpDir(), audioPath, posMS);
		// Remaining length: a selection of 10000 read from posMS 4000 pads the replacement out to
		// 6000.
		AudioSource2 mixed = new SilenceFillAudioReader(replacementAudio, sel.getLenMS() - posMS);
		
		// A mic override takes the mic slot with the original in the computer slot, and a computer
		// override is the reverse. The last argument names the slot holding the original. Any
		// other type returns the padded replacement without the original.
		if(audioType == AudioType.mic) {
			mixed = settings.applyAudioWithOptions(new AudioMixer().putReader(AudioType.mic, mixed)
				.putReader(AudioType.computer, origAudio), priority, sel.getLenMS() - posMS, false, AudioType.computer);
		} else if(audioType == AudioType.computer) {
			mixed = settings.applyAudioWithOptions(new AudioMixer().putReader(AudioType.mic, origAudio)
				.putReader(AudioType.computer, mixed), priority, sel.getLenMS() - posMS, false, AudioType.mic);
		}
		
		return mixed;
	}

	@Override
	public Object valueAt(long posMS) {
		return mixAudio(posMS);
	}
	
}
