/*
 * Rejects a cut that starts at 0 and spans the section's whole total length, logging it; any other
 * cut applies.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger;

public class SkipCompleteCutFilter implements SectionFilter {

	@Override
	public boolean isApplicable(EditSection sel) {
		if (sel.getCutStartMS() == 0 && sel.getCutLenMS() == sel.getTotalMS()) {
			Logger.info((Object)"Ignoring cut of complete content");
			return false;
		}
		return true;
	}

}
