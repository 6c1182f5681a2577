/*
 * A raw HashMap from each AudioType constant to an Integer count, filled with zero for every
 * constant at construction and keeping the TypeCountThreadLocal that made it.
 */
package com.lorromex.modify;

import java.util.HashMap;

class TypeCountMap extends HashMap {
    final TypeCountThreadLocal owner;

    TypeCountMap(TypeCountThreadLocal threadLocal) {
        super();
        owner = threadLocal;
        // start every audio type at a count of zero
        AudioType[] types = AudioType.values();
        int count = types.length;
        for(int j = 0; j < count; j++) {
            AudioType type = types[j];
            put(type, Integer.valueOf(0));
        }
    }
}
