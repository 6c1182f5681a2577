/*
 * Merges the stored section into the previous one through SectionControl when the result string
 * equals "true", ignoring case. Any other string does nothing, and a null result throws
 * NullPointerException.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.modify.ScriptSection;

class SectionFlagCallback implements ResultCallback {
	public void onFlagResult(String flag) {
		if (flag.equalsIgnoreCase("true")) {
			outer.mergeIntoPrevious(section);
		}
	}

	public void onResult(Object result) {
		onFlagResult((String) result);
	}

	final ScriptSection section;

	SectionFlagCallback(SectionControl sectionControl, ScriptSection scriptSection) {
		outer = sectionControl;
		section = scriptSection;
	}

	final SectionControl outer;
}
