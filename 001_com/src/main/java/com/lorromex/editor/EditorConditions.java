/*
 * Answers named conditions for the editor: task states, platform checks, stored showOption
 * preferences and publish history. Any other name, and a showOption name with no stored
 * preference, falls through to the editor.option display property, which defaults to true.
 */
package com.lorromex.editor;

import com.lorromex.common.ConditionTester;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;

final class EditorConditions implements ConditionTester {
	@Override
	public boolean test(String item) {
		if(item.equals("TASKS_IN_PROGRESS")) {
			return Editor.hasBackgroundTask() || Editor.hasFailedTask();
		}
		else if(item.equals("TASKS_WAITING")) {
			return Editor.hasTaskWithStatus(Editor.TaskStatus.Status.waiting);
		}
		else if(item.equals("win")) {
			return PlatformUtils.isWindows();
		}
		else if(item.equals("!win")) {
			return !PlatformUtils.isWindows();
		}
		else if(item.equals("mac")) {
			return PlatformUtils.isMac();
		}
		else if(item.startsWith("showOption") && Editor.getPrefs().contains(item)) {
			return (Boolean)Editor.getPrefs().getOrDefault(item, true);
		}
		else if(item.startsWith("hasPublishHistory")) {
			// Example: "hasPublishHistory:abc" yields "abc"; without a colon the warning is logged
			// and the option lookup below answers.
			String[] parts = item.split(":", 2);
			if(parts.length == 2) {
				return PublishHistory.exists(parts[1]);
			}
			else {
				Logger3.warn("Failed to split if case for hasPublishHistory test: " + item);
			}
		}
		// Anything else is looked up as an editor option
		return Editor.displayProperties.getBoolean("editor.option", item, true);
	}
}
