/*
 * Looks up the show-captions checkbox among the registered HTML pane components and ticks it; if
 * no component is registered under that key, nothing happens.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlPanes;

import javax.swing.JCheckBox;

class ShowCaptionsCheckTask implements Runnable {

	final CaptionsSetup owner;
	
	ShowCaptionsCheckTask(CaptionsSetup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		JCheckBox showCaptions = (JCheckBox) HtmlPanes.getComponents().get("SOM:show_captions");
		if (showCaptions != null) {
			showCaptions.setSelected(true);
		}
	}	
}
