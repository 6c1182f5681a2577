/*
 * Pairs a raw Map of entries with a long timestamp in package-visible fields.
 */
package com.lorromex.common;

import java.util.Map;

class TimestampedMap {

	Map entries;
	long timestamp;
	TimestampedMap(Map entries, long timestamp) {
		this.entries = entries;
		this.timestamp = timestamp;
	}
}
