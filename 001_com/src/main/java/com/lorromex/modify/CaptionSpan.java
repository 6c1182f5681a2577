/*
 * Time span for a caption section. Its start and end are derived from the section's original time,
 * passed through the selections' shift for the section's selection index, and cached on the
 * section.
 */
package com.lorromex.modify;

import com.lorromex.common.TimeSpan;

class CaptionSpan implements TimeSpan {
    final ModSelections selections;
    final ModCaptionSection captionSection;

    CaptionSpan(ModCaptionSection section, ModSelections selections) {
        captionSection = section;
        this.selections = selections;
    }

    @Override
    public long getStart() {
        // A null field means the value has not been computed yet. The computed value is written
        // back into the section, so later calls skip applyShift.
        if (captionSection.currentStart != null)
            return captionSection.currentStart.longValue();
        else
            return captionSection.currentStart = Long.valueOf(selections.applyShift(captionSection.m_startTime, captionSection.m_selIndex));
    }

    @Override
    public long getEnd() {
        if (captionSection.currentLenMS != null)
            return captionSection.currentLenMS.longValue();
        else
            return captionSection.currentLenMS = Long.valueOf(selections.applyShift(captionSection.m_startTime + captionSection.m_lenMS, captionSection.m_selIndex)) - getStart();
    }
}
