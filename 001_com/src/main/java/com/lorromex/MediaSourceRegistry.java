/*
 * Process-wide list of frame sources. New sources go to the front, so iteration runs newest first;
 * getSources hands out the live list, not a copy.
 */
package com.lorromex;

import java.util.LinkedList;
import java.util.List;

public class MediaSourceRegistry {
	private static List<FrameProvider> sources = new LinkedList<>();

	public static void addSource(FrameProvider source) {
		sources.add(0, source);
	}

	public static void removeSource(FrameProvider source) {
		sources.remove(source);
	}

	public static int size() {
		return sources.size();
	}

	public static boolean hasSources() {
		return !sources.isEmpty();
	}

	public static Iterable<FrameProvider> getSources() {
		return sources;
	}

}
