/*
 * Callback contract that receives the EditButton which was activated.
 */
package com.lorromex.display;

public interface ActivationListener {
	void onActivate(EditButton b);
}
