/*
 * Disables quick share when the pro page endpoints lack the SOM upload type; it never re-enables
 * it when the type is present.
 */
package com.lorromex.editor;

import com.lorromex.common.AppSettings;
import com.lorromex.common.Logger3;
import com.lorromex.edit.publish.PublishType;

final class QuickShareDisabler implements Runnable {
	@Override
	public void run() {
		if(!ProPageEndpoints.getEndpoints().contains(PublishType.somUpload)) {
			Logger3.info((Object)"Disabling quick share since propage isn't allowing SOM upload");
			AppSettings.setQuickShareDisabled(true);
		}
	}
}
