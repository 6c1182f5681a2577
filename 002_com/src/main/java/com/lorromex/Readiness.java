/*
 * Declares a single check for whether something is ready.
 */
package com.lorromex;

public interface Readiness {
	boolean isReady();
}
