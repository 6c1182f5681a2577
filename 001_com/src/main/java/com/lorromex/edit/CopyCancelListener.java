/*
 * Link handler for the copy progress panel: a link whose href is "cancel", in any letter case,
 * interrupts the copy thread.
 */
package com.lorromex.edit;

import com.lorromex.common.HyperlinkDispatcher;
import com.lorromex.common.RunnableThread;

import java.awt.Component;

class CopyCancelListener extends HyperlinkDispatcher {
	
	final RunnableThread copyThread;
	final VideoFileChooser owner;
	
	CopyCancelListener(VideoFileChooser owner, RunnableThread copyThread) {
		this.owner = owner;
		this.copyThread = copyThread;
	}
	
	@Override
	protected void onLinkActivated(Component c, String href) {
		if (href.equalsIgnoreCase("cancel")) {
			copyThread.interrupt();
		}
	}
}
