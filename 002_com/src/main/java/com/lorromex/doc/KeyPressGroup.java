package com.lorromex.doc;

import java.util.List;

/**
 * One run of typed keys. keyPresses holds KeyPress objects, and endMS is when the run ends.
 */
public class KeyPressGroup {
	List keyPresses;
	long endMS;
	/**
	 * The same time as endMS, under the name the transition builder reads.
	 */
	long time;

	public KeyPressGroup(long endMS, List keyPresses) {
		this.keyPresses = keyPresses;
		this.endMS = endMS;
		this.time = endMS;
	}
}
