/*
 * Looks up text by group and key; TimeFormatter.initialize uses getStringWithDefault so its
 * built-in labels remain as fallbacks.
 */
package com.lorromex.common;

public interface LocalizedStrings {

	String getString(String grp, String key);

	String getOptionalString(String grp, String key);	

	String getStringWithDefault(String filename, String key, String def);

	String getStringByKey(String key);

}
