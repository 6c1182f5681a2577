/*
 * Hosts the capture applet in a LocationsPanel, with a side body loaded by class name into the
 * list area beside it. showPanel stores itself in the static instance so that static helpers can
 * reach the current applet and panels. It then starts the applet and picks the side body from a
 * settings key that depends on the doPlayback parameter. refresh stops the applet, drops its task
 * listener and refreshes the side body.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.editor.AppletLoader;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorEventListener;
import com.lorromex.editor.PanelView;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;

import javax.swing.JPanel;

public class AppletBody extends BaseBody {

	com.lorromex.editor.gui.LocationsPanel mainPanel;

	AppletLoader captureApplet;

	private com.lorromex.editor.Body sideBody;

	/**
	 * Set by each showPanel and not cleared by refresh, so it points at the most recently shown
	 * body.
	 */
	private static AppletBody instance = null;

	public static Applet getApplet() {
		// Returns null until some AppletBody has been shown, and once its applet is destroyed.
		if (instance == null || instance.captureApplet == null) {
			return null;
		}
		return instance.captureApplet.getApplet();
	}

	/**
	 * Scrolls the list's scroll pane back to the top-left corner; it does nothing before any body
	 * has been shown.
	 */
	public static void resetViewport() {
		if (instance == null) {
			return;
		}
		instance.mainPanel.getScrollPane().getViewport().setViewPosition(new Point(0, 0));
	}

	/**
	 * Hides or shows the inner panel of the last shown body.
	 */
	public static void setPanelHidden(boolean hide) {
		if (instance == null) {
			return;
		}
		instance.mainPanel.getInnerPanel().setVisible(!hide);
	}

	public static void setAppletVisible(boolean visible) {
		setPanelHidden(!visible);
	}

	/** The name by which Alerts hides the applet's header while a panel shows over it. */
	public static void setChromeHidden(boolean hide) {
		setPanelHidden(hide);
	}

	private EditorEventListener listener;

	public static AppletBody getInstance() {
		return instance;
	}

	/** The fixed-width list column beside the applet. */
	public java.awt.Container getListColumn() {
		return this.mainPanel.getScrollPane().getParent();
	}

	/** The panel whose margins frame the applet. */
	public java.awt.Container getMarginPanel() {
		return this.mainPanel.getInnerPanel().getParent();
	}

	public JPanel getLayoutPanel() {
		return this.mainPanel.getMainPanel();
	}

	public AppletBody() {
		this.bodyId = "appletbody";
	}

	@Override
	public void showPanel(JPanel panel) {
		instance = this;
		this.mainPanel = new com.lorromex.editor.gui.LocationsPanel();

		this.initApplet();

		// For a body id B, the key becomes "B.doPlayback.side" when the doPlayback parameter is
		// present and "B..side" when it is not.
		String baseListBodyId = this.bodyId + '.';
		AppletSettings appletSettings = new AppletSettings(this.settings);
		if (appletSettings.hasParam(AppletParamNames.doPlayback)) {
			baseListBodyId = baseListBodyId + AppletParamNames.doPlayback.name();
		}
		baseListBodyId = baseListBodyId + ".side";
		String listBodyClass = this.settings.getText(baseListBodyId, "class");
		Log.info((Object) ("Loading side class: " + listBodyClass));
		try {
			// The side body gets the key plus ".class" as its own id, and its class name is read
			// from the "class" text under the key.
			this.sideBody = BaseBody.createBody(listBodyClass, this.settings, baseListBodyId + ".class");
			// The list panel is emptied first, so the side body's components replace anything left
			// from an earlier show.
			this.mainPanel.getListPanel().removeAll();
			this.sideBody.setPanel(this.mainPanel.getListPanel());
		} catch (Exception e) {
			// createBody has already shown its error dialog, and the failure is rethrown unchecked
			// so that showPanel stops.
			throw new RuntimeException(e);
		}
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(this.mainPanel.getMainPanel(), "Center");
	}

	private void initApplet() {
		// Registered here and removed in destroyApplet, so the listener lives exactly as long as
		// the applet.
		EditorController.addTaskListener(this.listener = new PlaybackErrorListener(this));

		// Falls back to "CaptureApplet" when the body has no class setting.
		String appletClassName = this.settings.getTextOr(this.bodyId, "class", "CaptureApplet");
		this.captureApplet = new AppletLoader(new AppletSettings(this.settings), appletClassName);

		// The applet shows a wait cursor right away, while AppletSwapTask runs later on the event
		// thread, after showPanel has returned.
		this.captureApplet.getApplet().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		EventQueue.invokeLater(new AppletSwapTask(this));
	}

	/**
	 * Returns at once when the applet is already gone, so calling refresh twice is harmless.
	 */
	private void destroyApplet() {
		if (this.captureApplet == null) {
			return;
		}
		long startTime = System.currentTimeMillis();
		this.captureApplet.stopApplet();
		Log.info((Object) ("Applet destroy done. (took: " + (System.currentTimeMillis() - startTime) + ")"));
		// Clearing the field makes getApplet return null from this point on.
		this.captureApplet = null;
		EditorController.removeTaskListener(this.listener);
	}

	@Override
	public void refresh() {
		this.destroyApplet();
		if (this.sideBody != null) {
			this.sideBody.refresh();
		}
	}
}
