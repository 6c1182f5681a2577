/*
 * Shows the detail screen for the capture named by the captureId parameter and fails if that
 * parameter is absent. showPanel fills the HTML template and sets the header. It also registers
 * routes for rename, goto and cancel, and optionally a close watcher that cancels the capture.
 * gotoSide swaps the container's content for a side body loaded by class name and records a back
 * state. confirmCancel leads to closeDetail, which deletes the capture and closes the editor.
 * refresh releases the side body and the close watcher.
 */
package com.lorromex.editor.body;

import com.lorromex.RecordingInfo;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EventRouterRegistry;
import com.lorromex.editor.EnabledCheck;
import com.lorromex.editor.Body;
import com.lorromex.editor.gui.HtmlPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;

import javax.swing.JPanel;

public class DetailBody extends BaseBody {

	HtmlPanel detailPanel;

	Body sideBody;

	RecordingInfo captureInfo;

	private EnabledCheck closeListener;

	JPanel container;

	public DetailBody() {
		this.bodyId = "detailbody";
	}

	@Override
	public void showPanel(JPanel panel) {
		this.container = panel;
		AppletSettings appletSettings = new AppletSettings(this.settings);
		String captureId = appletSettings.getParam(AppletParamNames.captureId);
		if (captureId == null) {
			throw new IllegalArgumentException("No id set so can't load detail.");
		}
		this.captureInfo = new RecordingInfo(captureId);
		String baseHtml = this.settings.getText(this.bodyId, "html");
		EditorController.updateHeader("preview", this.settings.getText(this.bodyId, "header.name"), this.truncateName(this.captureInfo.getNameOrDefault("[Unnamed]")));
		DetailEventHandler detailListener = new DetailEventHandler(this, captureId);
		// TMPDIR_NAME must be replaced before NAME, because NAME is a substring of it; the other
		// order would damage the temp directory placeholder.
		baseHtml = baseHtml.replace("TMPDIR_NAME", EditorController.getCurrentTmpDirName());
		baseHtml = baseHtml.replace("NAME", this.captureInfo.getNameOrDefault(""));
		this.detailPanel = new HtmlPanel(baseHtml, detailListener);
		EventQueue.invokeLater(new Refresh(this));
		EventRouterRegistry.register("rename", new RenameRecordingListener(this));
		EventRouterRegistry.register("goto:", new DetailBackHandler(this));
		EventRouterRegistry.register("cancel", new CancelRecordingAction(this, captureId));
		// With cancelOnClose off, which is the default, closing the editor does not cancel the
		// capture.
		if (this.settings.getBoolean(this.bodyId, "cancelOnClose", false)) {
			this.closeListener = new CancelConfirmation(this, captureId);
			EditorController.addCloseWatcher(this.closeListener);
		}
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(this.detailPanel.getComponent(), BorderLayout.CENTER);
	}

	final void confirmCancel(String captureId) {
		// Without confirmCancel, which is off by default, the capture is deleted at once;
		// otherwise the callback decides after the dialog.
		if (this.settings.getBoolean(this.bodyId, "confirmCancel", false)) {
			String msg = this.settings.getText(this.bodyId, "confirmCancel.msg");
			String okButton = this.settings.getText(this.bodyId, "confirmCancel.ok");
			String cancelButton = this.settings.getText(this.bodyId, "confirmCancel.cancel");
			Log.info((Object) "Confirming cancel.");
			EditorController.showChoiceDialog(msg, okButton, cancelButton, new ConfirmCancelCallback(this, captureId));
		} else {
			this.closeDetail(captureId);
		}
	}

	/**
	 * Deletes the capture's files before closing the editor, and clears the watcher so that the
	 * close does not start a second cancel.
	 */
	final void closeDetail(String captureId) {
		CaptureTmpDir.deleteCapture(captureId);
		EditorController.removeCloseWatcher(this.closeListener);
		this.closeListener = null;
		EditorController.closeEditor();
	}

	/**
	 * The previous side body is refreshed and dropped first, so at most one side body is live at a
	 * time.
	 */
	final void gotoSide(String sideKey) {
		Log.info((Object) ("==== Clicked to goto: " + sideKey));
		if (this.sideBody != null) {
			this.sideBody.refresh();
			this.sideBody = null;
		}
		String targetPanelClass = this.settings.getText(sideKey, "class");
		Log.info((Object) ("Loading side class: " + targetPanelClass));
		try {
			this.sideBody = BaseBody.createBody(targetPanelClass, this.settings, sideKey);
			this.container.removeAll();
			this.container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				this.sideBody.setPanel(this.container);
				this.container.revalidate();
			} finally {
				// Resetting the cursor in finally keeps the wait cursor from sticking when
				// setPanel throws.
				this.container.setCursor(Cursor.getDefaultCursor());
			}
		} catch (Exception e) {
			// On failure the detail panel is put back, so the container never stays empty.
			Log.error("Failed to load and setup body so not going to it: " + targetPanelClass, e);
			this.sideBody = null;
			this.container.removeAll();
			this.container.add(this.detailPanel.getComponent(), "Center");
			this.container.repaint();
		}
		// The header is left unchanged for chooseOptions. The back state is pushed whether or not
		// the load succeeded.
		if (!sideKey.equals("chooseOptions")) {
			EditorController.updateHeader(this.settings.getTextOr(sideKey, "header.type", "preview"), this.settings.getText(sideKey, "header.name"), this.truncateName(this.captureInfo.getNameOrDefault("[Unnamed]")));
		}
		EditorController.pushBackState(new SidePanelGotoAction(this, sideKey));
	}

	@Override
	public void refresh() {
		if (this.sideBody != null) {
			this.sideBody.refresh();
			this.sideBody = null;
		}
		if (this.closeListener != null) {
			EditorController.removeCloseWatcher(this.closeListener);
			this.closeListener = null;
		}
	}

	/**
	 * A null name gives "[Unnamed]". A 60-character name is cut to its first 50 characters plus
	 * "...", 53 in all.
	 */
	final String truncateName(String sourceName) {
		if (sourceName == null) {
			return "[Unnamed]";
		}
		if (sourceName.length() > 50) {
			sourceName = sourceName.substring(0, 50) + "...";
		}
		return sourceName;
	}
}
