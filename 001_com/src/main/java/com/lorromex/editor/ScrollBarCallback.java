/*
 * Async callback that styles the JScrollBar it receives; any other result type fails the cast.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;

import javax.swing.JScrollBar;

final class ScrollBarCallback implements ResultCallback {
	public void applyScrollBar(JScrollBar bar) {
		Editor.styleScrollBar(bar);
	}
	
	@Override
	public void onResult(Object result) {
		applyScrollBar((JScrollBar)result);
	}
}
