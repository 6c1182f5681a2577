/*
 * Per-thread holder for a pending restart pair; it is null on each thread until set.
 */
package com.lorromex.modify;

import com.lorromex.common.Pair;

final class PendingRestartThreadLocal extends ThreadLocal {
    protected Pair defaultValue() {
        return null;
    }

    @Override
    protected Object initialValue() {
        return defaultValue();
    }
}
