/*
 * Callback that receives a single true-or-false outcome.
 */
package com.lorromex.editor;

public interface BooleanResultListener {

	void onResult(boolean result);
	
}
