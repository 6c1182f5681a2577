/*
 * Callbacks fired when an EditButton becomes, or stops being, the indicated button.
 */
package com.lorromex.display;

public interface IndicationListener {
	void onFocusGained(EditButton b);
	void onFocusLost(EditButton b);
}
