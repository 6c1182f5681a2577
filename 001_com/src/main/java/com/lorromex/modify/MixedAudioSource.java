/*
 * Chooses one of four audio paths for each read position. Scripted audio comes from the owner
 * while scriptingActive is set, and the original source is returned when mic audio is disabled in
 * the settings. In direct mode the result is silence up to the mic end. Otherwise the recorded mic
 * from the tmp dir is mixed, optionally with the original source under the computer type, passed
 * through the settings with fadeMS, and padded with silence to the mic end.
 */
package com.lorromex.modify;

import com.lorromex.AudioMixer;
import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderRemoveNoise;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;

/** Audio that was mixed with the mic.  Return the original value, with the mic
 * optionally mixed in. */
class MixedAudioSource implements TimedValueSource
{
	final ModSelections.Selection selection;
	final boolean direct;
	final String key;
	final TimedValueSource source;
	final boolean filterDisabled;
	final int fadeMS;
	final AudioEditSource owner;
	
	MixedAudioSource(AudioEditSource owner, String key, TimedValueSource source, ModSelections.Selection micSelection,
		boolean direct, boolean filterDisabled, int fadeMS)
	{
		this.owner = owner;
		this.key = key;
		this.selection = micSelection;
		this.source = source;
		this.direct = direct;
		this.filterDisabled = filterDisabled;
		this.fadeMS = fadeMS;
	}
	
	public AudioSource2 readAudio(long posMS)
	{
		if ((Boolean) AudioEditSource.scriptingActive.get())
			return owner.readScriptedAudio(key, source, posMS);
		
		final AudioSettings audioSettings = owner.selections.getAudioSettings();
		AudioType type = AudioType.mic;
		// The mic is marked as selected before the enabled check, so this happens even when the
		// source is returned unmixed.
		audioSettings.markMicSelected();
		
		if (!audioSettings.isEnabled(type))
			return (AudioSource2) source.valueAt(posMS);

		// Mic end is the selection length plus the recorded duration for key: 3000 + 500 gives
		// 3500, so a read at posMS 1000 is padded to 2500 ms.
		long micEndMS = selection.getLenMS() + owner.getDuration(key);
		if (direct)
		{
			return new SilenceFillAudioReader(new SilentAudioReader(
				AppConstants.audioFormat), micEndMS - posMS);
		}
		
		TypedAudioFilter filter = null;
		// The original audio is mixed in only when filtering is on and the selection has a
		// positive length. Reads through the filter raise the suppression count for the mic type
		// while they run.
		if (!this.filterDisabled && selection.getLenMS() > 0)
			filter = new TypedAudioFilter(this, (AudioSource2) source.valueAt(posMS), type);

		final TimedValueSource mic = CapturedAudioReaderRemoveNoise.openProvider(owner.selections.getTmpDir(),
			key, micEndMS, owner.listener);
		AudioSource2 micWrapStream = (AudioSource2) mic.valueAt(posMS);
		AudioMixer mixer = new AudioMixer().putReader(AudioType.mic,
			new SilenceFillAudioReader(micWrapStream, micEndMS - posMS));
		
		if (filter != null)
			mixer.putReader(AudioType.computer,
			new SilenceFillAudioReader(filter, micEndMS - posMS));
		
		AudioSource2 micAud = audioSettings.applyAudioWithOptions(mixer, fadeMS, micEndMS - posMS, false, AudioType.computer);
		// The settings output is padded again, so the returned length always runs to the mic end.
		micAud = new SilenceFillAudioReader(micAud, micEndMS - posMS);
		return micAud;
	}
	
	@Override
	public Object valueAt(long posMS)
	{
		return readAudio(posMS);
	}
	
}
