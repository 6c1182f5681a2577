/*
 * Declares one no-argument refresh method for implementers to act on.
 */
package com.lorromex.display;

public interface Refreshable {
	void refresh();
}
