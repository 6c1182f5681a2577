/*
 * Exposes a script section's start and length as shifted by the current selections. Both values
 * are cached on the section, and each is recomputed when the selection count differs from the
 * count stored with it.
 */
package com.lorromex.modify;

import com.lorromex.common.TimeSpan;

class ScriptSectionTimes implements TimeSpan
{
    final ScriptSection section;
    final ModSelections selections;

    ScriptSectionTimes(final ScriptSection section, final ModSelections selections) {
        super();
        this.section = section;
        this.selections = selections;
    }

    @Override
    public long getStart() {
        // The cache is keyed only on the selection count, so a change that leaves the count the
        // same returns the cached start.
        if (this.section.startCache == null || this.selections.selectionCount() != this.section.selIndexCache) {
            this.section.selIndexCache = this.selections.selectionCount();
            return this.section.startCache = this.selections.applyShift(this.section.m_startTime, this.section.m_selIndex);
        }
        return this.section.startCache;
    }

    @Override
    public long getEnd() {
        if (this.section.durationCache == null || this.selections.selectionCount() != this.section.selIndexCache2) {
            this.section.selIndexCache2 = this.selections.selectionCount();
            // The value is the shifted end minus the shifted start, which is a length, so shifted
            // times of 2000 and 5000 give 3000.
            return this.section.durationCache = this.selections.applyShift(this.section.m_startTime + this.section.m_durationMS, this.section.m_selIndex) - this.getStart();
        }
        return this.section.durationCache;
    }
}
