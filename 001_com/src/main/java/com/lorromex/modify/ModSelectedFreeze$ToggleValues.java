package com.lorromex.modify;

enum ModSelectedFreeze$ToggleValues {
    freezeStart(0x2),
    freezeCursor(0x4);

    int bit;

    ModSelectedFreeze$ToggleValues(int bit) {
        this.bit = bit;
    }

    boolean isSet(long flag) {
        // -1 reads as start freeze on and cursor freeze off. 1 reads as everything off.
        return flag == -1 && this == freezeStart ? true : flag == 0x1 ? false : (flag & bit) != 0;
    }

    long withState(long flag, boolean enabled) {
        return enabled ? setBit(flag) : clearBit(flag);
    }

    private long setBit(long flag) {
        // Turns -1 into the explicit start bit first, so start freeze stays on. Setting cursor on
        // -1 gives 0x6.
        if (flag == -1) flag = freezeStart.setBit(0);
        return flag | bit;
    }

    private long clearBit(long flag) {
        // Clearing any bit from -1 also drops the start freeze.
        if (flag == -1) return 0;
        return flag & ~bit;
    }
}
