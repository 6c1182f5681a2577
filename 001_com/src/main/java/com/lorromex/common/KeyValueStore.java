/*
 * A minimal get and put contract on string keys, which StoredValue reads and writes through.
 */
package com.lorromex.common;

public interface KeyValueStore {
	Object get(String key);
	void put(String key, Object value);
}
