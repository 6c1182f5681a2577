/*
 * Accepts the hide-web-cam change only when the host reports a style; with a null style it logs
 * and returns false.
 */
package com.lorromex.modify;

import com.lorromex.common.Log;

public class HideWebCamValidator implements Recorder {
	public HideWebCamValidator() {

	}

	public boolean apply(ModifyHost host) {
		if (host.getStyle() == null) {
			Log.debug((Object) "Ignoring hide web cam since none in section.");
			return false;
		}
		return true;
	}

}
