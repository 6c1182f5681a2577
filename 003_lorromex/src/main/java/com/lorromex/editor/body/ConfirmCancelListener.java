/*
 * Visibility callback for a cancel confirmation that logs each result and closes the named detail
 * on the body only when the reported visibility is true.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger;
import com.lorromex.editor.VisibilityListener;

class ConfirmCancelListener implements VisibilityListener {
	final String name;

	ConfirmCancelListener(DetailBody body, String name) {
        this.body = body;
		this.name = name;
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisible) {
		Logger.log("Result from confirm cancel: " + isVisible);
		
		// A false result leaves the detail open.
		if (!isVisible)
			return;

		body.closeDetail(name);
	}


    final DetailBody body;
}
