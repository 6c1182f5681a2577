/*
 * Freezes playback and the scripted cursor for a selection by wrapping sources in freeze readers,
 * and leaves hidden selections unwrapped. Both options live as bit flags in the selection's
 * version number, read and written through ToggleValues. Bit 0x2 means freeze at start and bit 0x4
 * means freeze the cursor. The version values -1 and 1 are special cases: -1 implies start freeze
 * only, and 1 implies neither. The static helpers let callers read and set these flags without an
 * instance, and a static set records mod names passed to setFrozen.
 */
package com.lorromex.modify;

import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.common.StateStore;

import java.awt.Dimension;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModSelectedFreeze extends AudioSelectionBase {

    /**
     * A copy-on-write set, so iteration is safe while other threads add or remove names, at the
     * cost of copying on every change.
     */
    static final Set frozenKeys = new CopyOnWriteArraySet();
    static String freezeName = "";
    static TimedValue freezeCache;

    public static void setFrozen(String modName, boolean enabled) {
        if (enabled) frozenKeys.add(modName);
        else frozenKeys.remove(modName);
    }

    public ModSelectedFreeze(ModSelections selections) {
        super(selections);
    }

    @Override
    public String getReplacementName(String modName, ModSelections.Selection selection) {
        return "freeze";
    }

    @Override
    public TimedValueSource wrapScripted(String modName, TimedValueSource source) {
        boolean freezeCursor = isCursorFrozen(modName);
        boolean freezeStart = isStartFrozen(modName);
        // Returns the source unchanged when the selection is hidden or cursor freezing is off.
        // Otherwise the cursor is frozen, optionally from the start.
        return isFrozenSelection(modName) || !freezeCursor ? source :
                new FreezeCursorSource(this, modName, source, freezeStart);
    }

    @Override
    public TimedValueSource wrapPlaybackSized(String modName, Dimension size, TimedValueSource source) {
        if (isFrozenSelection(modName)) return source;
        boolean freezeStart = isStartFrozen(modName);
        return new CachedFreezeSource(this, modName, source, freezeStart);
    }

    protected boolean isFrozenSelection(String name) {
        return findSelection(name).isHidden();
    }

    @Override
    public boolean hasContent(String modName) {
        // Calls forSelection and discards the result, then reports content regardless.
        StateStore.forSelection(selections.getTmpDir(), modName);
        return true;
    }

    @Override
    public boolean hasMedia(String modName) {
        return true;
    }

    protected boolean isStartFrozen(String modName) {
        return hasStartFreeze(findSelection(modName));
    }

    public static boolean hasStartFreeze(ModSelections.Selection selection) {
        return ModSelectedFreeze.ToggleValues.freezeStart.isSet(selection.getVersion());
    }

    public static void setStartFreeze(ModSelections selections, ModSelections.Selection selection, boolean enabled) {
        selections.setSelectionVersion(selection, ModSelectedFreeze.ToggleValues.freezeStart.withState(selection.getVersion(), enabled));
    }

    protected boolean isCursorFrozen(String modName) {
        return hasCursorFreeze(findSelection(modName));
    }

    public static boolean hasCursorFreeze(ModSelections.Selection selection) {
        return ModSelectedFreeze.ToggleValues.freezeCursor.isSet(selection.getVersion());
    }

    public static void setCursorFreeze(ModSelections selections, ModSelections.Selection selection, boolean enabled) {
        selections.setSelectionVersion(selection, ModSelectedFreeze.ToggleValues.freezeCursor.withState(selection.getVersion(), enabled));
    }

    /**
     * Builds flags from 0. For example (true, true) gives 0x2 | 0x4 = 0x6, and (false, true) gives
     * 0x4.
     */
    public static long freezeFlags(boolean freezeStart, boolean freezeCursor) {
        long version = ModSelectedFreeze.ToggleValues.freezeStart.withState(0, freezeStart);
        return ModSelectedFreeze.ToggleValues.freezeCursor.withState(version, freezeCursor);
    }

    enum ToggleValues {
        freezeStart(0x2),
        freezeCursor(0x4);

        int bit;

        ToggleValues(int bit) {
            this.bit = bit;
        }

        boolean isSet(long flag) {
            // -1 reports only freezeStart as set, and 1 reports nothing set. Any other value is
            // tested bit by bit, so 6 has both options and 2 has start only.
            return flag == -1 ? this == freezeStart : flag == 0x1 ? false : (flag & bit) != 0;
        }

        long withState(long flag, boolean enabled) {
            return enabled ? setBit(flag) : clearBit(flag);
        }

        private long setBit(long flag) {
            // -1 is first turned into the freezeStart bit so its implied start freeze survives.
            // freezeCursor.setBit(-1) gives 0x2 | 0x4 = 6.
            if (flag == -1) flag = freezeStart.setBit(0);
            return flag | bit;
        }

        private long clearBit(long flag) {
            // Clearing any bit from -1 gives 0, which also drops the implied start freeze.
            // freezeCursor.clearBit(-1) gives 0, not 2.
            if (flag == -1) return 0;
            return flag & ~bit;
        }
    }
}
