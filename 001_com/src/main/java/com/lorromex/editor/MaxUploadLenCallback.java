/*
 * Applies the max quick-share upload length from an async result as the app timeout; a value of
 * zero or less is treated as failure and keeps the default.
 */
package com.lorromex.editor;

import com.lorromex.common.AppSettings;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

final class MaxUploadLenCallback implements ResultCallback {
	public void onMaxUploadLength(Long maxLen) {
		if(maxLen > 0) {
			Logger3.info((Object)("Got max upload for quick share: " + maxLen));
			AppSettings.setTimeoutMillis(maxLen);
		}
		else {
			Logger3.warn("Ignoring failed result for checkMaxUploadLenMS so we'll use default.");
		}
	}
	
	@Override
	public void onResult(Object result) {
		onMaxUploadLength((Long)result);
	}
}
