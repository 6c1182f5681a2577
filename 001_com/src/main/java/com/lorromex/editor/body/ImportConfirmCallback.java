/*
 * Bridges a yes/no prompt about an import longer than the video to a ResultCallback: true passes
 * the sections on, and false passes null so the import is dropped.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.ResultHandler;

import java.util.List;

final class ImportConfirmCallback implements ResultHandler
{
	final ResultCallback callback;
	final List sections;
	ImportConfirmCallback(ResultCallback callback, List sections)
	{
		this.callback = callback;
		this.sections = sections;
	}
	@Override
	public void handleResult(boolean rc)
	{
		Logger3.log((Object) ("Result from import longer than video prompt: " + rc));
		callback.onResult(rc ? sections : null);
	}
}
