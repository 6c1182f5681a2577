/*
 * Replaces a section's audio with a file kept in the temp directory under the section name plus an
 * audio-type extension. wrapReplaced finds the type by probing the types in order. It then leaves
 * the stream as it is (no audio, hidden selection), installs the file as the single music track,
 * or wraps the stream in an AudioOverrideReader that mixes the file in. Format lookup, type list
 * and deletion all go through the same extension-qualified name from effectiveName. Music
 * properties and an import id are stored per section in a StateStore.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileWriter;
import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Log;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModSelections.Selection;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioFormat;

public class AudioOverrideMod extends AudioSelectionBase {
		
	public static boolean hasAudioFile(TmpDir tmpDir, String name, AudioType type) {
		return ResampleAudioReader.hasAudio(tmpDir, type.appendExtension(name));
	}
	
	/**
	 * Returns the first type, in AudioType.values() order, whose file exists, or null when there
	 * is none; the callers here handle null.
	 */
	public static AudioType findAudioType(TmpDir tmpDir, String name) {
		for(AudioType type : AudioType.values()) {
			if(hasAudioFile(tmpDir, name, type)) {
				return type;
			}
		}
		return null;
	}
	
	public AudioOverrideMod(ModSelections selections) {
		super(selections);
	}
	
	@Override
	public TimedValueSource wrapReplaced(String name, TimedValueSource linear) {
		Selection sel = findSelection(name);	
		// The selection's index becomes the mixing priority passed on to the reader.
		int priority = indexOfSelection(name);
		String realName = effectiveName(name);
		AudioType audioType = findAudioType(selections.getTmpDir(), name);	
		AudioMusicProperties musicProps = loadMusicProperties(selections.getTmpDir(), name);
		
		long audioLenMS = ResampleAudioReader.getDuration(selections.getTmpDir(), realName);
		// A zero duration for the effective name means there is nothing to play, so the section
		// keeps its original audio.
		if(audioLenMS == 0) {
			Log.info("No audio for name so not overriding on section. (name: "+name+")");
			return super.wrapReplaced(name, linear);
		}
		
		if(sel.isHidden()) {
			Log.info("We're marked as hide so not overriding on section. (name: "+name+")");
			return super.wrapReplaced(name, linear);
		}
		
		// Music is never mixed into the section itself. Only the first music section met while
		// music is not yet selected becomes the music service, and its properties fall back to the
		// audio length when none were saved. In every case the section's own stream is returned
		// unchanged.
		if(audioType == AudioType.music) {
			AudioSettings settings = (AudioSettings)listener.getSettings();
			if(!settings.isSelected(AudioType.music)) {
				Log.info("Loading music for name: "+name);
				settings.markMusicSelected();
				settings.setMusicService(new MusicFrameReader(this, realName), musicProps != null ? musicProps : new AudioMusicProperties(audioLenMS));
			} else {
				Log.info("Ignoring music since we already have some loaded. (name: "+name+")");
			}
			return super.wrapReplaced(name, linear);
		}
		
		Log.info("Found audio to override on this section. (name: "+name+" len: "+
			audioLenMS+"ms seclen: "+sel.getLenMS()+"ms)");
		return new AudioOverrideReader(this, audioType, name, linear, realName, sel, priority);
	}
	
	@Override
	public AudioFormat adjustFormat(String name, Selection sel, AudioFormat fmt) {
		String realName = effectiveName(name);
		// Keeps the caller's format when no audio exists under the effective name; otherwise it
		// reports the file's own format.
		if(!ResampleAudioReader.hasAudio(selections.getTmpDir(), realName)) {
			return fmt;
		}
		
		return ResampleAudioReader.getAudioFormat(selections.getTmpDir(), realName);
	}
	
	@Override
	public List getAudioTypes(String name, Selection sel) {
		AudioType audioType = findAudioType(selections.getTmpDir(), name);
		// An empty list means no override file of any type exists for this name.
		if(audioType == null) {
			return Collections.emptyList();
		}
		
		return Collections.singletonList(audioType);
	}

	@Override
	public boolean hasContent(String name) {
		// Deletes the section's stored state and its override audio file, and returns what
		// deleteAudioFile reports.
		StateStore.delete(selections.getTmpDir(), name);
		return AudioFileWriter.deleteAudioFile(selections.getTmpDir(), effectiveName(name));
	}
	
	/**
	 * Falls back to the bare name when no typed file is found, and lookups then use that plain
	 * name.
	 */
	private String effectiveName(String name) {
		AudioType audioType = AudioOverrideMod.findAudioType(selections.getTmpDir(), name);
		if(audioType == null) {
			return name;
		}
		
		return audioType.appendExtension(name);
	}
	
	public static void saveMusicProperties(TmpDir tmpDir, String name, AudioMusicProperties props) {
		StateStore sectionProps = new StateStore(tmpDir, name);
		sectionProps.put("trackAudioMusicProperties", props);
		sectionProps.save();
	}
	
	/**
	 * Reads back the value stored under the same key that saveMusicProperties writes, so the two
	 * key strings must stay identical.
	 */
	public static AudioMusicProperties loadMusicProperties(TmpDir tmpDir, String name) {
		StateStore sectionProps = new StateStore(tmpDir, name, true);
		return (AudioMusicProperties)sectionProps.get("trackAudioMusicProperties");	
	}
	
	public static void saveMusicImportId(TmpDir tmpDir, String name, Serializable importId) {
		StateStore sectionProps = new StateStore(tmpDir, name);
		sectionProps.put("musicImportId", importId);
		sectionProps.save();
	}
	
	/**
	 * Paired with saveMusicImportId through the shared "musicImportId" key.
	 */
	public static Serializable loadMusicImportId(TmpDir tmpDir, String name) {
		StateStore sectionProps = new StateStore(tmpDir, name, true);
		return (Serializable)sectionProps.get("musicImportId");	
	}
	
	@Override
	public void collectFiles(String name, Selection sel, List files) {
		addCommonSources(name, sel, files);
	}

}
