/*
 * Thread-local whose per-thread initial value is the null that initialPair returns.
 */
package com.lorromex.modify;

import com.lorromex.common.Pair;

final class SecondPairThreadLocal extends ThreadLocal {

	protected Pair initialPair() {
		return null;
	}

	@Override
	protected Object initialValue() {
		return initialPair();
	}
}
