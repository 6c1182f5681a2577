/*
 * Thread-local holder whose first get on each thread creates a new empty HashMap for that thread.
 */
package com.lorromex.modify;

import java.util.HashMap;
import java.util.Map;

final class ThreadLocalMap extends ThreadLocal {
    protected Map createMap() {
        return new HashMap();
    }

    protected Object initialValue() {
        return createMap();
    }
}
