package com.lorromex.oauth;

/**
 * A folder of a Dropbox account: its path, which Dropbox uses as its id, and its name.
 */
class DropboxFolderEntry {
	private final String path;
	private final String name;

	DropboxFolderEntry(String path, String name) {
		this.path = path;
		this.name = name;
	}

	String getPath() {
		return path;
	}

	String getName() {
		return name;
	}
}
