/*
 * Supplier whose get always returns Boolean.TRUE; it is the default that BooleanProvider starts
 * with.
 */
package com.lorromex.capture;

import com.lorromex.common.Supplier;

final class TrueProvider implements Supplier {
	public Boolean alwaysTrue() {
		return Boolean.TRUE;
	}

	@Override
	public Object get() {
		return alwaysTrue();
	}
}
