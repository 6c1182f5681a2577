/*
 * A tray action label for a local screenshot. The copy-screenshot action opens a floating publish
 * window anchored to this label. The copy-URL action refreshes the tray and then starts a
 * background thread named "Screenshot Request". The typed getter and setter wrap the base ShotInfo
 * information as LocalShotInfo.
 */
package com.lorromex.tray.components;

import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.FloatingWindow;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.StartAppMain;
import com.lorromex.editor.gui.PublishPanel;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.tray.TrayUi;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.ShotInfo;

import java.awt.Rectangle;

/**
 * The tray action label for a screenshot
 */
public class TrayScreenshotActionLabel extends TrayActionLabel {
	TrayUi somBusyStatementTrayUi;

	/**
	 * The tray action label for a screenshot
	 * 
	 * @param trayUi
	 * @param trayDisplayProperties
	 * @param localShotInfo
	 */
	public TrayScreenshotActionLabel(TrayUi trayUi, TrayDisplayProperties trayDisplayProperties, LocalShotInfo localShotInfo) {
		// The label is built with the "tray.ui.trayScreenshotActionLabel" key and the local shot
		// information.
		super(trayUi, trayDisplayProperties, "tray.ui.trayScreenshotActionLabel", localShotInfo);
	}

	@Override
	String getDefaultLogoFile() {
		return "tray_ui_local_screenshot_logo.png";
	}

	@Override
	void onCopyUrlClicked() {
		this.updateUploadCard();
	}

	@Override
	void onCopyScreenshotClicked() {
		EditorDisplayProperties editorDisplayProperties = Editor.getDisplayProperties();

		// One-element arrays let the handler be created before the panel and window it needs. They
		// are filled in afterwards and read through the same array references.
		final FloatingWindow[] publishWindow = new FloatingWindow[1];
		final PublishPanel[] publishPanel = new PublishPanel[1];

		TrayScreenshotPublishHandler publishHandler = new TrayScreenshotPublishHandler(this, publishPanel, publishWindow);
		publishPanel[0] = new PublishPanel(editorDisplayProperties, "tray", publishHandler);

		// The window is anchored to this label's on-screen rectangle. getLocationOnScreen requires
		// the label to be showing, otherwise it throws IllegalComponentStateException.
		publishWindow[0] = new FloatingWindow(trayUi.getTrayWindow(), publishPanel[0], editorDisplayProperties, "trayPublishWindow", new Rectangle(this.getLocationOnScreen(), this.getSize()), FloatingWindow.boundToPointArea, SOMKeyboardFocusManager.WindowFocusBehavior.ALWAYS_FOCUSABLE, true);
		// The panel and window refer to each other, so the link is set only after both exist.
		publishPanel[0].setWindow(publishWindow[0]);
		// The app is told a popup is showing before the window is shown.
		StartAppMain.getInstance().setPopupShowing(true);
		publishWindow[0].trackOwnerWindow(new TrayScreenshotEditorAction(this));
		publishWindow[0].showWindow(true);
	}

	private void updateUploadCard() {
		trayUi.refresh();

		// The request runs on its own thread after the tray refresh, keeping it off the event
		// thread.
		ThreadUtils.startThread("Screenshot Request", new TrayScreenshotEditorRunnable(this));
	}

	/**
	 * The associated local shot information
	 * 
	 * @return the associated local shot information
	 */
	public LocalShotInfo getActionType() {
		// Casts the stored information, so it holds only while the stored value is a
		// LocalShotInfo.
		return (LocalShotInfo) this.getInformation();
	}

	/**
	 * Sets the local shot information
	 * 
	 * @param localShotInfo
	 */
	public void setInformation(LocalShotInfo localShotInfo) {
		// The cast selects the base ShotInfo overload. Without it the call would resolve to this
		// method and recurse.
		setInformation((ShotInfo) localShotInfo);
	}

	@Override
	void onOpenLocationClicked() {
		this.getActionType().saveLocal();
	}

	@Override
	void onDeleteClicked() {
		PlatformUtils.revealInFileManager(this.getActionType().getEditorPath().toFile());
	}

	@Override
	String getActionTitle() {
		return "screenshot";
	}
}
