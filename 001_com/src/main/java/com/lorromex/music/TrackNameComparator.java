/*
 * Orders tracks by display name using String.compareTo, so ASCII uppercase names sort before
 * lowercase ones.
 */
package com.lorromex.music;

import java.util.Comparator;

class TrackNameComparator implements Comparator<MusicTrack> {
	final MusicMenu owner;

	TrackNameComparator(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public int compare(MusicTrack o1, MusicTrack o2) {
		return o1.getName().compareTo(o2.getName());
	}
}
