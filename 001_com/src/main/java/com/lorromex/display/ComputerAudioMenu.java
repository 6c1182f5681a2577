/*
 * Builds the computer-audio submenu view: a header with a close button, then either a
 * driver-needed message with a download button, or yes/no entries that highlight the current
 * setting. DriverDownloadAction starts the driver download on a thread and keeps its handle here.
 * detach marks the menu cancelled so that DriverDownloadResultTask drops late results, allows
 * submenu closing again and interrupts that thread.
 */
package com.lorromex.display;

import com.lorromex.NativeAudioHelper;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

class ComputerAudioMenu extends ControlFrameMenuBase {
	JPanel panel;
	/**
	 * Set by detach; once it is set, DriverDownloadResultTask does nothing.
	 */
	boolean cancelled;
	/**
	 * Download thread started by DriverDownloadAction, or null if none was started.
	 */
	Thread downloadThread;
	final String keyPrefix;
	final MenuControl menuControl;
	final com.lorromex.display.ControlFrameV2 controlFrame2;

	ComputerAudioMenu(ControlFrameV2 controlFrame2, String keyPrefix,
			MenuControl menuControl) {
		super(controlFrame2);
		cancelled = false;
		downloadThread = null;
		this.controlFrame2 = controlFrame2;
		this.keyPrefix = keyPrefix;
		this.menuControl = menuControl;
	}

	@Override
	public JComponent createView(MenuEntry menuEntry) {
		Logger3.debug((Object) "COMPUTER AUDIO MENU - opening");
		controlFrame2.controlOverlay.hideTooltip();
		JPanel form = FormUtils.column(new Component[0]);
		panel = FormUtils.borderPanel();
		panel.add(new EditButton(controlFrame2.display, (new StringBuilder())
				.append(keyPrefix).append(".ca.header.text").toString()),
				"West");
		panel.add(new EditButton(controlFrame2.display, (new StringBuilder())
				.append(keyPrefix).append(".ca.header.action").toString(),
				new MenuCloseAction(this)), "East");
		form.add(panel);
		// The driver offer appears only when computer audio is not running and
		// NativeAudioHelper.checkDriver returns true.
		if (!controlFrame2.hasComputerAudio()
				&& NativeAudioHelper.checkDriver()) {
			HtmlPane htmlPane = new HtmlPane(controlFrame2.display.getText(keyPrefix,
					"ca.needsdriver.html"));
			EditButton panel1 = new EditButton(controlFrame2.display,
					(new StringBuilder()).append(keyPrefix)
							.append(".ca.needsdriver.download").toString(),
					new DriverDownloadAction(this, form));
			// The message pane sits at index 1 of form, right after the header panel;
			// DriverDownloadResultTask replaces that index on failure.
			form.add(htmlPane);
			form.add(FormUtils.withMargin(panel1, controlFrame2.display
					.getMargin((new StringBuilder()).append(keyPrefix)
							.append(".ca.needsdriver.download").toString())));
			return form;
		} else {
			form.add(new EditButton(controlFrame2.display, (new StringBuilder())
					.append(keyPrefix).append(".ca.entry.yes").toString(),
					new ComputerAudioOnAction(this)).setHighlighted(controlFrame2
					.hasComputerAudio()));
			form.add(new EditButton(controlFrame2.display, (new StringBuilder())
					.append(keyPrefix).append(".ca.entry.no").toString(),
					new ComputerAudioOffAction(this)).setHighlighted(!controlFrame2
					.hasComputerAudio()));
			return form;
		}
	}

	@Override
	public void detach() {
		cancelled = true;
		if (downloadThread != null) {
			// Submenu closing was blocked during the download, so it is allowed again before the
			// thread is interrupted.
			menuControl.setAllowSubmenuCloseOnKeepOpen(true);
			downloadThread.interrupt();
		}
		if (controlFrame2.closing)
			return;
	}
}
