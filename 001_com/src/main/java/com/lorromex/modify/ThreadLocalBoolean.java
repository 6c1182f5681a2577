/*
 * Per-thread flag whose value starts as Boolean.FALSE in each thread.
 */
package com.lorromex.modify;

final class ThreadLocalBoolean extends ThreadLocal {

	protected Boolean defaultValue() {
		return Boolean.FALSE;
	}

	@Override
	protected Object initialValue() {
		return defaultValue();
	}
}
