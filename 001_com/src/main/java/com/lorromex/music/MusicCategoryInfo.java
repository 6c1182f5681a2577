/*
 * Read-only accessors for a music category's key, numeric id, display name and sort order.
 */
package com.lorromex.music;

public interface MusicCategoryInfo {
	String getKey();

	Integer getId();

	String getName();

	int getSortOrder();
}
