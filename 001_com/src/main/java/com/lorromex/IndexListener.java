package com.lorromex;

/**
 * Told of a new index or level value.
 */
public interface IndexListener {
	void onIndex(int index);
}
