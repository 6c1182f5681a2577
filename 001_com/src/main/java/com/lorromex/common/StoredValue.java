/*
 * Pairs one key with a store shared by every instance. setStore must run first; set writes through
 * that store, and toString renders the stored value.
 */
package com.lorromex.common;

public class StoredValue {
	private static KeyValueStore store;
	private String key;

	public static void setStore(KeyValueStore registry) {
		store = registry;
	}

	public StoredValue(String key) {
		this.key = key;
	}

	public void set(Object value) {
		store.put(key, value);
	}

	@Override
	public String toString() {
		return store.get(key).toString();
	}
}
