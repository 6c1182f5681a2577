/*
 * A menu entry for a stock track from the music list. Every instance reports a preview, and its
 * audio is decoded from the track's stream by Mp3AudioReader.
 */
package com.lorromex.music;

import com.lorromex.AudioSource2;
import java.io.IOException;

class StockTrackItem implements MusicTrack {
	final MusicMenu owner;
	final MusicTrackSource track;

	StockTrackItem(MusicMenu owner, MusicTrackSource track) {
		this.owner = owner;
		this.track = track;
	}

	@Override
	public MusicId getId() {
		return this.track.getTrackId();
	}

	@Override
	public String getName() {
		// The localized name key strips every character other than word characters and colons from
		// the track name. For example, "Rock & Roll" gives the key "RockRoll.text", and the raw
		// name is the fallback.
		return this.owner.displayProperties.getString("edit2.music.menu.track", this.track.getName().replaceAll("[^\\w\\d:]", "") + ".text", this.track.getName());
	}

	@Override
	public Object getValue() {
		return this.track;
	}

	@Override
	public boolean hasPreview() {
		return true;
	}

	@Override
	public String getLabel(boolean selected) {
		if (selected) {
			return this.owner.displayProperties.getString("edit2.music.menu.track.selected", "tooltip");
		}
		return this.owner.displayProperties.getString("edit2.music.menu.track.stock", "tooltip");
	}

	@Override
	public AudioSource2 openSource() throws IOException {
		return new Mp3AudioReader(this.track.openStream());
	}
}
