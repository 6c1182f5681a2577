/*
 * Key for the add-import entry; both its unique id and its display name are empty strings.
 */
package com.lorromex.music;

class EmptyItemKey implements MusicId {
	final AddImportItem parent;

	EmptyItemKey(AddImportItem parent) {
		this.parent = parent;
	}

	@Override
	public String getUniqueId() {
		return "";
	}

	@Override
	public String getDisplayName() {
		return "";
	}
}
