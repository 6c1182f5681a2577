/*
 * Mic picker popup: opening it stops any level monitor, releases the open mic line and starts
 * device detection with a MicCaptureListener that fills the menu. A pick is only recorded here;
 * the line is reopened when the menu hides, either for the new choice or, if nothing was picked,
 * for the previously saved mic, with a MicLevelMonitor feeding the level overlay and the
 * controller's event handler.
 */
package com.lorromex.display;

import com.lorromex.capture.MicLevelMonitor;
import com.lorromex.common.Log;

import java.awt.Cursor;

/*
 * <p>
 * Menu for choosing the microphone.
 * </p>
 */
class ControlsMicMenu extends AbstractOverlayTool {

	ControlsMicMenu(PlayerControlsController controller, ButtonItem id, String start, NinePatchBorder bg1, String camText,
			String defText, NinePatchBorder bg2, LevelOverlay audioLevel) {
		super(controller, id);
		this.controller = controller;
		MIC_START = start;
		bg = bg1;
		CAMS_BUTTON = camText;
		DEFAULT_BUTTON = defText;
		sel = bg2;
		level = audioLevel;
	}

	protected void initOverlay(OverlayPopupMenu menu) {
		Log.info((Object) "Opening mic menu.");
		// The first entry is added disabled, with its own background.
		menu.addItem(MIC_START, null, false, bg);
		showOverlay();
		// The wait cursor shows while devices are detected.
		controller.controlsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		MicCaptureListener listener = new MicCaptureListener(this, menu);
		// Cleared so onOverlayHidden can tell whether anything was picked during this opening.
		selected = null;
		if (controller.micMonitor != null) {
			controller.micMonitor.stop();
			controller.micMonitor = null;
		}
		if (controller.audioLine != null) {
			controller.audioDeviceList.releaseLine(controller.audioLine);
			controller.audioLine = null;
		}
		// While this stays true a hide is ignored, so no line is reopened until detecting is
		// cleared.
		detecting = true;
		controller.audioDeviceList.detectDevices(listener);
	}

	protected void handleOverlayEvent(OverlayPopupMenu menu, String key, Object value) {
		selected = (String) value;
	}

	protected void onOverlayHidden(OverlayPopupMenu menu) {
		if (detecting) {
			Log.info((Object) "Detecting so not really doing close.");
			return;
		}
		// Read before anything changes so the no-pick path can reopen the saved mic; a saved value
		// of null or "NONE" opens nothing.
		String prev = controller.micSetting.getValue();
		if (selected == null) {
			Log.info((Object) "No mic piked in menu so not modifying current mic.");

			// Reopen the previous mic, if there was one.
			if(prev != null && !prev.equals("NONE"))
			{
				
				controller.audioLine = controller.audioDeviceList.openLine(prev);
				// openLine may return null, in which case no monitor is started.
				if (controller.audioLine != null) {
					controller.micMonitor = new MicLevelMonitor(controller.audioLine, level);
					controller.micMonitor.setDataListener(controller.eventHandler);
					controller.micMonitor.start();
				}
			}
			
			return;
		}
		controller.micSetting.setValue(selected);
	
		
		// "NONE" is saved as the setting but opens no line, so the level monitor stays stopped.
		if(selected.equals("NONE"))
			return;
		controller.audioLine = controller.audioDeviceList.openLine(selected);
		if (controller.audioLine != null) {
			controller.micMonitor = new MicLevelMonitor(controller.audioLine, level);
			controller.micMonitor.setDataListener(controller.eventHandler);
			controller.micMonitor.start();
		}
	}

	final String MIC_START;
	final NinePatchBorder bg;
	final String CAMS_BUTTON;
	final String DEFAULT_BUTTON;
	final NinePatchBorder sel;
	String selected = null;
	boolean detecting;
	final LevelOverlay level;
	final PlayerControlsController controller;

}
