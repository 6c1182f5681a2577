/*
 * Thread-local whose first read on each thread yields a new empty HashMap.
 */
package com.lorromex.modify;

import java.util.HashMap;
import java.util.Map;

final class MapThreadLocal extends ThreadLocal {

    protected Map createMap() {
        return new HashMap();
    }

    @Override
    protected Object initialValue() {
        return createMap();
    }
}
