package com.lorromex.oauth;

/**
 * A file or folder of a Box account: its id and name.
 */
class BoxItem {
	private final String id;
	private final String name;

	BoxItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	String getId() {
		return id;
	}

	String getName() {
		return name;
	}
}
