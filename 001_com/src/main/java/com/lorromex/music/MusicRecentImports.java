/*
 * Keeps the music import history in persistent stores. Last-used file paths go in the editor
 * preferences. Recent ids, per-id audio settings, per-id import paths and the last import id go in
 * the mus state store. Lists are kept newest first and capped, and file entries whose files no
 * longer exist are dropped when read.
 */
package com.lorromex.music;

import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.StateStore;
import com.lorromex.editor.Editor;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MusicRecentImports {
	/**
	 * Caps for the recent id list, and for both the last-used path list and each per-id import
	 * path list.
	 */
	private static int maxRecentImports = 10;
	private static int maxPaths = 10;
	private static String lastUsedOptionsKey = "edit2LastUsedMusicOptions";
	private static String recentImportIdKey = "recentUsedImportId";

	public MusicRecentImports() {
	}

	/**
	 * Passes each stored path whose file still exists to callback and returns how many it passed;
	 * missing files are skipped but stay stored.
	 */
	public static int forEachLastUsedFile(ResultCallback callback) {
		List filePaths = (List) Editor.getPrefs().getOrDefault(lastUsedOptionsKey,
				Collections.emptyList());
		int count = 0;
		String path;
		for (Iterator iterator = filePaths.iterator(); iterator.hasNext();) {
			path = (String) iterator.next();
			File lastMusicFile = new File(path);
			if (lastMusicFile.exists()) {
				callback.onResult(lastMusicFile);
				count++;
			}
		}
		return count;
	}

	public static boolean hasLastUsedFiles() {
		NoOpFileCallback callback = new NoOpFileCallback();
		int count = forEachLastUsedFile(callback);
		return count > 0;
	}

	/**
	 * Paths are compared as strings, so a path already listed keeps its position. At the cap the
	 * oldest entry is dropped first: ten paths plus a new one leave the new one at index 0 and ten
	 * in total.
	 */
	public static void rememberLastUsedFile(File addedFile) {
		List lastImportFiles = (List) Editor.getPrefs().getOrDefault(lastUsedOptionsKey,
				(Object) new ArrayList());
		if (lastImportFiles.contains(addedFile.getPath()))
			return;
		if (lastImportFiles.size() == maxPaths)
			lastImportFiles.remove(lastImportFiles.size() - 1);
		lastImportFiles.add(0, addedFile.getPath());
		Editor.getPrefs().put(lastUsedOptionsKey,
				(Serializable) lastImportFiles);
		Editor.getPrefs().commit(true);
	}

	public static void saveLastImportId(MusicId last) {
		getStore().put("lastImportId", (Serializable) last).save();
	}

	/**
	 * Follows the same newest-first, capped rule as the path list, using MusicId equality to find
	 * duplicates; the list from getRecentImports must be an ArrayList for the cast.
	 */
	public static void rememberRecentImport(MusicId added) {
		ArrayList recentImports = (ArrayList) getRecentImports();
		if (recentImports.contains(added))
			return;
		if (recentImports.size() == maxRecentImports)
			recentImports.remove(maxRecentImports - 1);
		recentImports.add(0, added);
		getStore()
				.put(recentImportIdKey, recentImports)
				.commit(true);
	}

	public static List getRecentImports() {
		List idsList = (List) getStore().getOrDefault(recentImportIdKey,
				(Object) new ArrayList());
		MusicId id;
		// Ids of files that no longer exist are removed from the returned list; this method itself
		// calls no put or save.
		for (Iterator iterator = idsList.iterator(); iterator.hasNext();) {
			id = (MusicId) iterator.next();

			if ((id instanceof MusicImportFileId)
					&& !((MusicImportFileId) id)
							.getFile().exists())
				iterator.remove();
		}

		return idsList;
	}

	public static boolean restoreAudioSettings(MusicId id,
			AudioSettings editorAudioSettings) {
		// Returns false when there is no id or no settings were saved for it, leaving the caller
		// to set defaults.
		if (id == null)
			return false;
		AudioSettings lastUsedAudioSettings = (AudioSettings) getStore().get(
				(new StringBuilder())
						.append("audioSettings-")
						.append(id.getUniqueId())
						.toString());
		if (lastUsedAudioSettings == null)
			return false;
		Logger3.info((Object) (new StringBuilder())
				.append("Loading previous audio settings for id: ").append(id)
				.toString());
		// Only music-related values are copied, each with SaveAsLastUsed.ignore.
		editorAudioSettings.setAmpLevel(
				AudioType.music,
				lastUsedAudioSettings.getAmpLevel(AudioType.music),
				AudioSettings.SaveAsLastUsed.ignore);
		editorAudioSettings.setFadeInMusicMS(
				lastUsedAudioSettings.getFadeInMusicMS(),
				AudioSettings.SaveAsLastUsed.ignore);
		editorAudioSettings.setFadeOutMusicMS(
				lastUsedAudioSettings.getFadeOutMusicMS(),
				AudioSettings.SaveAsLastUsed.ignore);
		editorAudioSettings
				.setDucking(
						AudioType.music,
						lastUsedAudioSettings
								.isDucking(AudioType.music),
						AudioSettings.SaveAsLastUsed.ignore);
		editorAudioSettings.setDuckingPercent(AudioType.music,
				lastUsedAudioSettings.getDuckingPercent(AudioType.music),
				AudioSettings.SaveAsLastUsed.ignore);
		editorAudioSettings
				.setNormalizing(
						AudioType.music,
						lastUsedAudioSettings
								.isNormalizing(AudioType.music),
						AudioSettings.SaveAsLastUsed.ignore);
		editorAudioSettings.setLoopMusic(lastUsedAudioSettings.isLoopMusic(),
				AudioSettings.SaveAsLastUsed.ignore);
		return true;
	}

	public static void saveAudioSettings(MusicId id,
			AudioSettings editorAudioSettings) {
		// Stored under the same audioSettings- key that restoreAudioSettings reads.
		getStore().put(
				(new StringBuilder()).append("audioSettings-")
						.append(id.getUniqueId()).toString(),
				editorAudioSettings).save();
	}

	public static List<Pair<String, String>> getImportPaths(MusicId id) {
		return (List) getStore().getOrDefault(
				(new StringBuilder()).append("importPaths-")
						.append(id.getUniqueId()).toString(),
				Collections.emptyList());
	}

	/**
	 * Up to maxPaths old entries are kept and the new one is prepended, so the stored list can
	 * reach maxPaths + 1. With ten stored, eleven are written; the next call copies the first ten
	 * and again stores eleven. Duplicates are not removed.
	 */
	public static void addImportPath(MusicId id, Pair newPath) {
		ArrayList newList = new ArrayList();
		List lastPaths = getImportPaths(id);
		if (!lastPaths.isEmpty())
			newList.addAll(lastPaths.subList(0,
					Math.min(lastPaths.size(), maxPaths)));
		newList.add(0, newPath);
		getStore().put(
				(new StringBuilder()).append("importPaths-")
						.append(id.getUniqueId()).toString(), newList)
				.commit(true);
	}

	/**
	 * Opens the mus store on every call.
	 */
	private static StateStore getStore() {
		return StateStore.open("mus");
	}

}
