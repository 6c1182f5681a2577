/*
 * Command listener for an action body that ignores every command and, on refresh, steps the editor
 * back once through EditorManager.goBack.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppConstants.Command;
import com.lorromex.editor.CommandListener;
import com.lorromex.editor.EditorManager;

class ActionCommandListener implements CommandListener {
	@Override
	public void onCommand(Command command) {
	}

	@Override
	public void onRefresh() {
		EditorManager.goBack();		
	}

    ActionCommandListener(ActionBody actionbody) {
        this.actionbody = actionbody;
    }

    final ActionBody actionbody;
}
