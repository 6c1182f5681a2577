package com.lorromex.modify;

/**
 * A check run on a section before an edit is applied to it,
 * for example when recording more content or hiding the web cam.
 */
public interface SectionFilter {	
	/**
	 * Returns true if the edit applies to the section.
	 */
	public boolean isApplicable(ModSection section);
}
