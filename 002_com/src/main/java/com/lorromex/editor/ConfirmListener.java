/*
 * Callback that is told whether the user confirmed a prompt.
 */
package com.lorromex.editor;

public interface ConfirmListener {

	void onConfirm(boolean confirmed);
	
}
