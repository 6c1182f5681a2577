/*
 * Action handler that ignores every action it receives.
 */
package com.lorromex.editor;

import com.lorromex.common.ActionHandler;

final class NoOpAction extends ActionHandler {
	@Override
	protected void handleAction(String s) {
	}
}
