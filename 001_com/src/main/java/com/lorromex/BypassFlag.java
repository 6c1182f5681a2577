package com.lorromex;

/**
 * Per-thread boolean flag that starts as false in every thread.
 */
final class BypassFlag extends ThreadLocal {
        protected Boolean defaultValue() {
            return false;
        }

        @Override
        protected Object initialValue() {
            return defaultValue();
        }
    }
