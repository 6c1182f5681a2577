/*
 * Holder pairing an enabled flag with a FocusTarget handler. Both fields are public and mutable.
 */
package com.lorromex.common.focus;

import com.lorromex.common.FocusTarget;

public class FocusPolicy {
	
	public boolean enabled;
	public FocusTarget handler;
	
	public FocusPolicy( boolean enabled, FocusTarget handler) {
		this.enabled = enabled ;
		this.handler = handler;
	}
	
}
