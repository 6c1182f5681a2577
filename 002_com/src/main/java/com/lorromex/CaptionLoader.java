package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A caption track of a recording (see CaptionTrack), under the name the editor and the publish
 * forms give it. Tracks are named "path.title.language".
 */
public class CaptionLoader extends CaptionTrack {

	public CaptionLoader(String trackName) throws IOException {
		super(trackName);
	}

	public CaptionLoader(Captions.Format format, File file) throws IOException {
		super(format, file);
	}

	public MarkPositions getCaptions() {
		return getMarkPositions();
	}

	/** Saves the track in the format as the recording's track of that title and language; its track name. */
	public String convert(Captions.Format format, String demoPath, String title, String language) throws IOException {
		return saveTrack(format, demoPath, title, language);
	}

	/** The caption tracks of a recording. */
	public static List list(String path) {
		return listTracks(path);
	}

	/** The title of a track. */
	public static String getName(String trackName) {
		return getTrackName(trackName);
	}

	/** The language of a track. */
	public static String getHash(String trackName) {
		return getTrackLanguage(trackName);
	}

	public static boolean remove(String trackName) {
		return deleteTrackFile(trackName);
	}
}
