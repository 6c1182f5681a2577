/*
 * Callback handed a set of overlay text options to apply.
 */
package com.lorromex.modify;

public interface OverlayTextOptionsListener {

	void apply(OverlayTextOptions options);
	
	
}
