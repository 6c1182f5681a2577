/*
 * Per-thread Double holder whose value starts at 0.0 on each thread until set.
 */
package com.lorromex.modify;

final class DoubleThreadLocal extends ThreadLocal {
    protected Double defaultValue() {
        return Double.valueOf(0.0d);
    }

    @Override
    protected Object initialValue() {
        return defaultValue();
    }
}
