package com.lorromex;

/**
 * Per-thread boolean flag that starts as false in every thread.
 */
final class BooleanThreadLocal2 extends ThreadLocal {
        protected Boolean defaultValue() {
            return false;
        }

        @Override
        protected Object initialValue() {
            return defaultValue();
        }
    }
