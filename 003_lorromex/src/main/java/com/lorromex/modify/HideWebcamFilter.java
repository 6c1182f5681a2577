/*
 * Section filter that applies only when the section has a webcam, logging when it does not.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger;

public class HideWebcamFilter implements SectionFilter {
	public boolean isApplicable(ModSection section) {
		if (section.getWebcam() == null) {
			Logger.info((Object) "Ignoring hide web cam since none in section.");
			return false;
		} else return true;
	}
}
