/*
 * Switches the editor between its normal layout and a large video view. With a video panel and
 * media present, it resizes the panel to the video's aspect ratio, shows or hides the editing
 * controls, and rebuilds the section panels. Button states are updated in every case.
 */
package com.lorromex.editor.body;

import java.awt.Dimension;

class VideoSidebarRunnable implements Runnable {
	VideoSidebarRunnable(Edit2ScriptBody outer, boolean visible) {
		this.outer = outer;
		this.visible = visible;
	}

	@Override
	public void run() {
		if ((outer.videoPanel != null) && outer.hasMedia()) {
			Dimension size = outer.editSession.getVideoSize();
			// The large view uses width 600, otherwise the configured sidebar width with default
			// 199. Height follows the video ratio, e.g. 1280x720 at 600 wide gives (int) 337.5 =
			// 337.
			int dim = (!visible) ? outer.properties.getInt(
				"edit2scripted.sidebar.video", "width", 199) : 600;
			outer.videoPanel.setPreferredSize(new Dimension(dim, (int) (dim * (1f * size.height / size.width))));
			outer.videoPanel.setVisible(false);
			outer.videoPanel.setVisible(true);
			outer.switchViewButton.setVisible(!visible);
			outer.startRecordingButton.setVisible(!visible);
			outer.doneButton.setVisible(!visible);
			outer.addSectionButton.setVisible(!visible);
			outer.deleteButton.setVisible(!visible);
			outer.recorderPanel.setVisible(!visible);
			outer.mainHeaderButton.setEnabled(!visible);
			outer.scriptDropdown.setVisible(!visible);
			outer.sidebarHeaderButton.setEnabled(!visible);
			// The chosen section stays active through the rebuild.
			if (outer.pendingActiveIndex == -1)
				outer.pendingActiveIndex = outer.selections.getScriptSections().indexOf(outer.activeSection);
			outer.rebuildSections();
			outer.contentPanel.revalidate();
		}
		// Runs even without media or a video panel, so button states always match the requested
		// view.
		outer.updateButtonStates(visible);
	}

	final Edit2ScriptBody outer;

	final boolean visible;
}
