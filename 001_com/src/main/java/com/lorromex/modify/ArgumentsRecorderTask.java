/*
 * Records the current section name under the key "args" in a state store for this context's temp
 * dir and name, saves it, and always accepts the section.
 */
package com.lorromex.modify;

import com.lorromex.common.StateStore;

public class ArgumentsRecorderTask implements SectionFilter {
	@Override
	public boolean isApplicable(EditorContext context) {		
		StateStore argumentsState = new StateStore(context.getTempDir(), context.getName());
		argumentsState.put("args", context.getSectionName());
		argumentsState.save(true);
		
		return true;
	}
}
