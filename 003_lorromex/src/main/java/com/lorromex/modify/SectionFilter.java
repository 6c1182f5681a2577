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
		if (section instanceof Edit)
			return isApplicable((Edit) section);
		throw new UnsupportedOperationException(getClass().getName() + " checks editor contexts, not sections");
	}

	/**
	 * The editor's filters (see modedit.ModEditTask) decide from the editor's context instead. A
	 * filter of a running edit task that checks its section, edit or cut gets the task itself.
	 */
	public default boolean isApplicable(EditorContext context) {
		if (context instanceof EnvironmentEditorContext)
			return isApplicable((ModSection) ((EnvironmentEditorContext) context).environment);
		throw new UnsupportedOperationException(getClass().getName() + " checks sections, not editor contexts");
	}

	/** A filter that checks the edit (where it starts, its length, its value). */
	public default boolean isApplicable(Edit edit) {
		if (edit instanceof EditSection)
			return isApplicable((EditSection) edit);
		throw new UnsupportedOperationException(getClass().getName() + " checks editor contexts, not edits");
	}

	/** A filter that checks the part of the section a cut removes. */
	public default boolean isApplicable(EditSection section) {
		throw new UnsupportedOperationException(getClass().getName() + " checks editor contexts, not cuts");
	}

	/** Runs the filter on a running edit task (see task.ModEditTask). */
	public default boolean apply(ModEditEnvironment environment) {
		return isApplicable(new EnvironmentEditorContext(environment));
	}
}
