/*
 * Applies only to sections that have a webcam source; otherwise it logs the skip and returns
 * false.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;

public class WebCamHideFilter implements SectionFilter {

	@Override
	public boolean isApplicable(EditorContext editorContext) {
		if (editorContext.getWebCamSource() == null) {
			Logger3.debug("Ignoring hide web cam since none in section.");
			return false;
		}

		return true;
	}
}
