/*
 * Adapts a confirm result that arrives as a string into a Boolean for the wrapped callback.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;

class BooleanConfirmCallback
	implements ResultCallback {
	final ResultCallback callback;
	final ConfirmPromptHandler owner;

	BooleanConfirmCallback(ConfirmPromptHandler owner1, ResultCallback callback1) {
		this.owner = owner1;
		this.callback = callback1;
	}

	public void notifyBoolean(String result) {
		// The comparison ignores case, so "TRUE" gives TRUE and any other text, such as "yes",
		// gives FALSE; a null string throws NullPointerException.
		this.callback.onResult(result.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE);
	}

	@Override
	public void onResult(Object result) {
		notifyBoolean((String) result);
	}
}
