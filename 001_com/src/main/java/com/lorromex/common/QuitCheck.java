package com.lorromex.common;

/**
 * Used in Mac land to know when the application should be allowed to quit.
 */
public interface QuitCheck {

	/**
	 * Return false to cancel the quit; every registered check is still asked.
	 */
	public boolean canQuit();
}
