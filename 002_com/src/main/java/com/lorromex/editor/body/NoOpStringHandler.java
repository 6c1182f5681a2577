/*
 * ActionHandler bound to an edit body whose handleAction ignores every string it gets.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ActionHandler;

class NoOpStringHandler extends ActionHandler
{

	final EditBody body;

	NoOpStringHandler(EditBody editBody)
	{
		body = editBody;
	}

	@Override
	protected void handleAction(String s)
	{
	}
}
