package com.lorromex.edit.value;

public enum ShadowValue {
	none,
	fuzzy,
	solid,
	custom_shadow,
	;
	
	/**
	 * Gets the basic shadow types.  Excludes custom_shadow.
	 */
	public static ShadowValue[] basicValues() {
		// Builds a new array on each call, so callers may modify it.
		return new ShadowValue[] { none, fuzzy, solid };
	}
}
