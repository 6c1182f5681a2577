/*
 * Pairs a display label with the Runnable that it triggers.
 */
package com.lorromex.display;

public interface NamedAction {

	public String getLabel();
	
	public Runnable getAction();
}
