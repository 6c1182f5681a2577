/*
 * ThreadLocal whose initial value is a new empty ArrayList, giving each thread its own pair list
 * for AudioSelectionBase.
 */
package com.lorromex.modify;

import java.util.ArrayList;
import java.util.List;

final class PairListThreadLocal extends ThreadLocal {
    protected List newPairList() {
        return new ArrayList();
    }

    @Override
    protected Object initialValue() {
        return newPairList();
    }
}
