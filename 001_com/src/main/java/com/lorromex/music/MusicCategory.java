/*
 * Immutable music category built from the server's category lines and used as the key of
 * MusicListLoader's TreeMap. Ordering compares only the key string, so two categories with the
 * same key count as one map entry.
 */
package com.lorromex.music;

final class MusicCategory implements MusicCategoryInfo, Comparable {
	private String key;
	private int id;
	private String name;
	private int sortOrder;
	private boolean imported;
	private String label;

	public MusicCategory(String key, int id, String name, int sortOrder,
			boolean imported, String label) {
		this.key = key;
		this.id = id;
		this.name = name;
		this.sortOrder = sortOrder;
		this.imported = imported;
		this.label = label;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public Integer getId() {
		return Integer.valueOf(id);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	public int compareKeyTo(MusicCategoryInfo other) {
		return getKey().compareTo(other.getKey());
	}

	/**
	 * The argument is cast, so comparing with anything that is not a MusicCategoryInfo throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object obj) {
		return compareKeyTo((MusicCategoryInfo) obj);
	}
}
