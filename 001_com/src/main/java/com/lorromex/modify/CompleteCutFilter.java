/*
 * Refuses a cut when the offset is zero and the length equals the start, logging it; every other
 * selection is accepted.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;

public class CompleteCutFilter implements SectionFilter {
    @Override
    public boolean isApplicable(EditorContext context) {
        if (context.getOffsetMS() == 0 && context.getLengthMS() == context.getStartMS()) {
            Logger3.info((Object) "Ignoring cut of complete content");
            return false;
        }
        return true;
    }
}
