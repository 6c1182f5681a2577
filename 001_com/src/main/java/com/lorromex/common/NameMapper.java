/*
 * Maps a zip entry name to an output name; null skips the entry.
 */
package com.lorromex.common;

public interface NameMapper {

	String mapName(String entryName);

}
