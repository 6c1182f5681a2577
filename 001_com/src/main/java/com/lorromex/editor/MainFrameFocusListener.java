/*
 * Closes the tooltip when focus leaves the main frame for no window of this app, and logs only
 * when a tooltip was actually closed.
 */
package com.lorromex.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.lorromex.common.Logger3;

final class MainFrameFocusListener extends WindowAdapter {
	@Override
	public void windowGainedFocus(WindowEvent e) {}
	
	@Override
	public void windowLostFocus(WindowEvent e) {
		if(e.getOppositeWindow() == null && Editor.windowManager.closeTooltip(true)) {
			Logger3.info((Object)"Main frame LOST focus to different app so closed tooltip!");
		}
	}
}
