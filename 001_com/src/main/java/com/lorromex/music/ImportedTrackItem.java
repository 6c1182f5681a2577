/*
 * A menu entry for a previously imported music file. Its name comes from the file name, while
 * preview availability and audio come from the recent-import paths stored under its import id.
 * Each pair is a temp directory path and a file name, and the first pair whose music file has
 * audio wins. The preview answer is cached after the first lookup.
 */
package com.lorromex.music;

import com.lorromex.AudioSource2;
import com.lorromex.ResampleAudioReader;
import com.lorromex.VideoAudioSources;
import com.lorromex.common.Pair;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.AudioType;
import com.lorromex.userdata.LocationObject;

import java.io.File;
import java.util.List;

class ImportedTrackItem implements MusicTrack {
	final MusicMenu owner;
	final MusicImportFileId importId;
	final File file;
	/**
	 * Stays null until hasPreview first runs, then holds its answer so the directory scan happens
	 * only once.
	 */
	private Boolean cachedPreview;

	ImportedTrackItem(MusicMenu owner, MusicImportFileId importId, File file) {
		this.owner = owner;
		this.importId = importId;
		this.file = file;
	}

	@Override
	public MusicId getId() {
		return this.importId;
	}

	@Override
	public String getName() {
		String name = this.file.getName();
		// Drop a three-letter extension and keep the label short
		if (name.length() >= 4 && name.charAt(name.length() - 4) == '.') {
			name = name.substring(0, name.length() - 4);
		}
		if (name.length() > 20) {
			name = name.substring(0, 20);
		}
		return name;
	}

	@Override
	public Object getValue() {
		return this.file;
	}

	@Override
	public boolean hasPreview() {
		if (this.cachedPreview != null) {
			return this.cachedPreview.booleanValue();
		}
		for (Pair<String, String> path : MusicRecentImports.getImportPaths(this.importId)) {
			TmpDir srcDir = LocationObject.createTmpDir(path.getFirst());
			String file = AudioType.music.appendExtension(path.getSecond());
			if (ResampleAudioReader.hasAudio(srcDir, file)) {
				this.cachedPreview = true;
				return true;
			}
		}
		this.cachedPreview = false;
		return false;
	}

	@Override
	public String getLabel(boolean selected) {
		if (selected) {
			return this.owner.displayProperties.getString("edit2.music.menu.track.selected", "tooltip");
		}
		if (!hasPreview()) {
			return this.owner.displayProperties.getString("edit2.music.menu.track.import.nopreview", "tooltip");
		}
		return this.owner.displayProperties.getString("edit2.music.menu.track.import", "tooltip");
	}

	@Override
	public AudioSource2 openSource() {
		// Repeats the hasPreview search without its cache and opens the first match from position
		// 0. It returns null when no pair has audio.
		for (Pair<String, String> path : MusicRecentImports.getImportPaths(this.importId)) {
			TmpDir srcDir = LocationObject.createTmpDir(path.getFirst());
			String file = AudioType.music.appendExtension(path.getSecond());
			if (ResampleAudioReader.hasAudio(srcDir, file)) {
				return VideoAudioSources.openAudio(srcDir, file, 0L);
			}
		}
		return null;
	}
}
