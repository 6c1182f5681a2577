/*
 * Yes-or-no test run against an editor context.
 */
package com.lorromex.modify;

public interface SectionFilter {
	public boolean isApplicable(EditorContext editorContext);
}
