/*
 * A placeholder menu entry for adding an import. Its text and tooltip come from the owner's
 * display properties under the same key, its value is the menu's shared empty file, and it offers
 * no preview or audio source.
 */
package com.lorromex.music;

import com.lorromex.AudioSource2;

class AddImportItem implements MusicTrack {
	final MusicMenu owner;

	AddImportItem(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public MusicId getId() {
		// A new key is built on every call, and its id and display name are both empty strings.
		return new EmptyItemKey(this);
	}

	@Override
	public String getName() {
		return this.owner.displayProperties.getString("edit2.music.menu.addimport", "text");
	}

	@Override
	public Object getValue() {
		return MusicMenu.emptyFile;
	}

	@Override
	public boolean hasPreview() {
		return false;
	}

	@Override
	public String getLabel(boolean selected) {
		return this.owner.displayProperties.getString("edit2.music.menu.addimport", "tooltip");
	}

	@Override
	public AudioSource2 openSource() {
		return null;
	}
}
