package com.lorromex.modify;

/**
 * A check run on a section before an edit is applied to it,
 * for example when recording more content or hiding the web cam.
 */
public interface SectionFilter {	
	/**
	 * Returns true if the edit applies to the section.
	 */
	public default boolean isApplicable(ModSection section) {
		throw new UnsupportedOperationException(getClass().getName() + " checks editor contexts, not sections");
	}

	/**
	 * The editor's filters (see modedit.ModEditTask) decide from the editor's context instead.
	 */
	public default boolean isApplicable(EditorContext context) {
		throw new UnsupportedOperationException(getClass().getName() + " checks sections, not editor contexts");
	}
}
