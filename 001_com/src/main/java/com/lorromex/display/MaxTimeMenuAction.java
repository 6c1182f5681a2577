/*
 * Opens the max-time menu from its button. The menu holds a title bar with a close button, a
 * duration spinner panel and the entries from MaxTimeChoices, and it is stored in
 * controlFrame.computerAudioMenu. Spinner changes and entry picks both go through setMaxTime,
 * which writes the config and sets changed only when the value differs; the close listener then
 * applies the limit once. Activating the button while that menu is open closes it instead, so the
 * button toggles.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;

import java.awt.Component;
import java.awt.Frame;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JSpinner;

class MaxTimeMenuAction implements ActivationListener {
	/**
	 * True when the config changed since the menu opened; MaxTimeMenuClosedListener clears it and
	 * applies the time limit.
	 */
	boolean changed;
	final Frame frame;
	final com.lorromex.display.ControlFrameV2 controlFrame;

	MaxTimeMenuAction(ControlFrameV2 controlFrame, Frame frame) {
		this.controlFrame = controlFrame;
		this.frame = frame;
		changed = false;
	}

	@Override
	public void onActivate(EditButton button) {
		// The mic submenu and the size menu are closed first.
		controlFrame.micMenu.closeSubmenu();
		controlFrame.closeSizeMenu();
		// computerAudioMenu is the slot for the open menu; if it already has a window, this
		// activation closes it.
		if (controlFrame.computerAudioMenu != null
				&& controlFrame.computerAudioMenu.hasWindow()) {
			controlFrame.closeAudioMenu();
		} else {
			controlFrame.controlOverlay.hideTooltip();
			MaxTimeChoices maxTimeChoices = new MaxTimeChoices(this);
			JPanel titleBar = FormUtils.borderPanel();
			titleBar.add(new EditButton(controlFrame.display,
					"maxtime.menu.titlebar.text"), "West");
			titleBar.add(new EditButton(controlFrame.display,
					"maxtime.menu.titlebar.action",
					new MaxTimeCloseAction(this)), "East");
			JPanel content = FormUtils.column(new Component[0]);
			content.add(titleBar);
			// A negative configured value is shown as zero in the spinners.
			DurationPanel durationPanel = new DurationPanel(Math.max(0,
					controlFrame.config.getMaxTime()));
			content.add(FormUtils.withMargin(durationPanel.getRootPanel(),
					controlFrame.display.getMargin("maxtime.chooser")));
			controlFrame.styleSpinners(controlFrame.display, "maxtime.spinner",
					new JSpinner[] { durationPanel.getMinutesSpinner(),
							durationPanel.getSecondsSpinner() });
			EditButton minutesLabel = new EditButton(controlFrame.display,
					"maxtime.hoursLabel");
			EditButton secondsLabel = new EditButton(controlFrame.display,
					"maxtime.minLabel");
			minutesLabel.setEnabled(false);
			secondsLabel.setEnabled(false);
			minutesLabel.link(durationPanel.getMinutesSpinner());
			secondsLabel.link(durationPanel.getSecondsSpinner());
			FormUtils.addLabel(durationPanel.getMinutesPanel(), minutesLabel);
			FormUtils.addLabel(durationPanel.getGapPanel(), secondsLabel);
			// One listener serves both spinners and recombines them as minutes * 60 + seconds on
			// every change.
			MaxTimeSpinnerListener maxTimeSpinnerListener = new MaxTimeSpinnerListener(
					this, durationPanel, button);
			durationPanel.getMinutesSpinner().addChangeListener(
					maxTimeSpinnerListener);
			durationPanel.getSecondsSpinner().addChangeListener(
					maxTimeSpinnerListener);
			MaxTimeMenuListener maxTimeMenuListener = new MaxTimeMenuListener(
					this);
			controlFrame.computerAudioMenu = MenuControl
					.createMenuInFrame(
							button,
							controlFrame.display,
							frame,
							"maxtime.menu",
							"controlframe.submenu",
							content,
							maxTimeChoices,
							Collections.emptyMap(),
							new MaxTimeSelectionListener(this, durationPanel, button),
							maxTimeMenuListener);
			attachMenuListeners();
			// Raise the mic menu again and keep the control frame on top until MaxTimeMenuClosedListener
			// clears it.
			controlFrame.micMenu.getMenuWindow()
					.setAlwaysOnTop(false);
			controlFrame.micMenu.getMenuWindow()
					.setAlwaysOnTop(true);
			controlFrame.setWindowAlwaysOnTop(true);
		}
	}

	/**
	 * Keeps the menu window on top, limits it to the screen of the draggable frame, repositions
	 * it, registers the close listener and highlights the max-time button. MaxTimeMenuListener
	 * also calls this for each submenu that opens.
	 */
	final void attachMenuListeners() {
		controlFrame.computerAudioMenu.getMenuWindow()
				.setAlwaysOnTop(true);
		controlFrame.computerAudioMenu.getMenuWindow()
				.setBoundingAreaService(new MaxTimeMenuBoundsProvider(this));
		controlFrame.computerAudioMenu.reposition();
		controlFrame.computerAudioMenu
				.addHideListener(new MaxTimeMenuClosedListener(this));
		controlFrame.maxTimeButton.setHighlighted(true);
	}

	/**
	 * Writes the config and sets changed only when i differs from the stored max time, so a
	 * repeated equal value does not trigger a reapply.
	 */
	void setMaxTime(int i) {
		if (controlFrame.config.getMaxTime() != i) {
			controlFrame.config.setMaxTime(i);
			changed = true;
		}
	}
}
