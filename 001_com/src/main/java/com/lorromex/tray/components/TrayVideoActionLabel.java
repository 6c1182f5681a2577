package com.lorromex.tray.components;

import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.Editor;
import com.lorromex.tray.TrayDisplayProperties;
import com.lorromex.tray.TrayUi;
import com.lorromex.tray.information.PublishedShotInfo;
import com.lorromex.tray.information.ShotInfo;

/**
 * The tray action label for a video
 */
public class TrayVideoActionLabel extends TrayActionLabel {

	/**
	 * The tray action label for a video
	 * 
	 * @param trayUi
	 * @param trayDisplayProperties
	 * @param publishedShotInfo
	 */
	public TrayVideoActionLabel(TrayUi trayUi, TrayDisplayProperties trayDisplayProperties, PublishedShotInfo publishedShotInfo) {
		super(trayUi, trayDisplayProperties, "tray.ui.trayVideoActionLabel", publishedShotInfo);
	}

	@Override
	String getDefaultLogoFile() {
		return "tray_ui_local_video_logo.png";
	}

	@Override
	void onCopyUrlClicked() {
		// Both copy paths share handleRecording; the flag passed to the runnable tells them apart.
		this.handleRecording(false);
	}

	@Override
	void onCopyScreenshotClicked() {
		this.handleRecording(true);
	}

	/**
	 * Refreshes on the calling thread, then hands the flag to a runnable on a thread named "Handle
	 * Recording".
	 */
	private void handleRecording(boolean shouldCopyThumbnail) {
		trayUi.refresh();

		Runnable onEditorLoadedListener = new TrayVideoEditorRunnable(this, shouldCopyThumbnail);

		ThreadUtils.startThread("Handle Recording", onEditorLoadedListener);
	}

	/**
	 * The associated published shot information
	 * 
	 * @return the associated published shot information
	 */
	public PublishedShotInfo getActionType() {
		// Throws ClassCastException if the information was set to a ShotInfo that is not a
		// PublishedShotInfo.
		return (PublishedShotInfo) this.getInformation();
	}

	/**
	 * Sets the published shot information
	 * 
	 * @param publishedShotInfo
	 */
	public void setInformation(PublishedShotInfo publishedShotInfo) {
		// The cast selects the ShotInfo overload. Without it, this call would resolve to itself
		// and recurse.
		setInformation((ShotInfo) publishedShotInfo);
	}

	@Override
	void onOpenLocationClicked() {
		Editor.deleteRecording(this.getActionType().getUserScreenshot());
		Editor.refreshLibrary();
	}

	@Override
	void onDeleteClicked() {
		PlatformUtils.revealInFileManager(this.getActionType().getUserScreenshot().getFile());
	}

	@Override
	String getActionTitle() {
		return "video";
	}
}
