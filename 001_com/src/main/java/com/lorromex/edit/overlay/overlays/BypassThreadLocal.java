/*
 * Per-thread Boolean flag whose value starts as false in each thread.
 */
package com.lorromex.edit.overlay.overlays;

final class BypassThreadLocal extends ThreadLocal {
	
	@Override
	protected Object initialValue() {
		return defaultValue();
	}

	protected Boolean defaultValue() {
		return false;
	}
}
