/*
 * Downloads the stock music catalogue and parses it into a map from each category to its tracks,
 * caching the result in static fields. The response is plain text with one comma-separated record
 * per line: a category line opens a category and each following line adds a track to it. The
 * returned map is a TreeMap ordered by category key. The same cached instance is handed to every
 * caller until it expires.
 */
package com.lorromex.music;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.modify.AudioMusicProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MusicListLoader {
	/**
	 * The cache is shared by all callers and checked only against isLocal and its age, not against
	 * the session, language, pp or selected id.
	 */
	private static Map cachedResults = null;
	private static boolean cachedIsLocal;
	private static long cachedTime = -1L;

	public MusicListLoader() {
	}

	public static Map fetchMusicList(String session, String lang,
			String ppString, boolean isLocal, MusicId selectedId) {
		long startTime = System.currentTimeMillis();
		// Reuse the cached list for up to ten minutes.
		if (cachedResults != null
				&& isLocal == cachedIsLocal
				&& System.currentTimeMillis() - cachedTime < 600000L)
			return cachedResults;
		Map results = new TreeMap();
		String csTrack = "";
		// When the selected music is a stock track, its remote id is sent as cs; for remote id R
		// the url ends in &cs=R.
		if (selectedId instanceof MusicImportTrackId) {
			MusicImportTrackId selectedTrackId = (MusicImportTrackId) selectedId;
			csTrack = (new StringBuilder()).append("&cs=")
					.append(selectedTrackId.getRemoteId()).toString();
		}
		String serverUrl = AppConstants.siteUrl
				+ "/music/list-v2?&session=" + session + "&l=" + lang
				+ "&pp=" + ppString + csTrack;
		String tracksInfo = DownloadUrl.download(serverUrl).trim();
		MusicCategory curCategory = null;
		// An empty response yields an empty map, which is cached too.
		if (tracksInfo.length() > 0) {
			String trackInfoLines[] = tracksInfo.split("\n");
			String trackInfoLineArray[];
			int lines = (trackInfoLineArray = trackInfoLines).length;
			for (int i = 0; i < lines; i++) {
				String trackInfoLine = trackInfoLineArray[i];
				// Fields are split on every comma, with no quoting or escaping.
				String parts[] = trackInfoLine.split(",");
				int pos = 0;
				// A category line's fields after the marker map in order to MusicCategory's key,
				// id, name, sort order, imported flag and label; the flag is true only for the
				// text true in any case, and later fields are ignored.
				if (parts[0].equalsIgnoreCase("category")) {
					pos++;
					String id = parts[pos++];
					int sortOrder = Integer.parseInt(parts[pos++]);
					String title = parts[pos++];
					int priority = Integer.parseInt(parts[pos++]);
					boolean isNew = Boolean.valueOf(parts[pos++]).booleanValue();
					String label = parts[pos++];
					Logger3.info((Object) (new StringBuilder())
							.append("Got music category: ").append(title)
							.append("(id: ").append(id).append(")").toString());
					curCategory = new MusicCategory(id, sortOrder, title,
							priority, isNew, label);
					continue;
				}
				// A track line before any category line throws, and so does a short line or a
				// non-numeric field. Nothing is caught, so the cache keeps its old value.
				if (curCategory == null)
					throw new IllegalStateException(
							(new StringBuilder("Didn't get cateogry from first request line: "))
									.append(trackInfoLine).toString());
				// A track line holds id, title, url, loop start, loop length, end fade-in length,
				// length, end fade-in duration, ducking percent and channel count; the length in
				// ms is also kept as text in the track id.
				String trackId = parts[pos++];
				String title = parts[pos++];
				String url = parts[pos++];
				long loopStartMS = Long.parseLong(parts[pos++]);
				long loopLenMS = Long.parseLong(parts[pos++]);
				int endFadeInLenMS = Integer.parseInt(parts[pos++]);
				long lenMS = Long.parseLong(parts[pos++]);
				int endFadeInDuration = Integer.parseInt(parts[pos++]);
				int duckingPercent = Integer.parseInt(parts[pos++]);
				int channels = Integer.parseInt(parts[pos++]);
				AudioMusicProperties properties = new AudioMusicProperties(
						lenMS, loopStartMS, loopLenMS, endFadeInLenMS,
						endFadeInDuration, duckingPercent);
				MusicImportTrackId id = new MusicImportTrackId(trackId, title,
						String.valueOf(lenMS));
				Logger3.info((Object) (new StringBuilder()).append("Got music track: ")
						.append(title).append(" properties: ")
						.append(properties).toString());
				// A category enters the map only when its first track arrives, so categories
				// without tracks are left out.
				if (!results.containsKey(curCategory))
					results.put(curCategory, new ArrayList());
				((List) results.get(curCategory)).add(new StockMusicTrack(title,
						id, url, channels, properties));
			}

		}
		cachedResults = results;
		cachedIsLocal = isLocal;
		cachedTime = System.currentTimeMillis();
		return cachedResults;
	}

}
